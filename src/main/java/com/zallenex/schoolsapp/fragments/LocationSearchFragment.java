/*
 * Lets the user pick a place and returns it to the calling activity as JSON under KEY_PLACE. Typed
 * text, delivered through DelayTextWatcher, goes to GooglePlacesHelper for autocomplete
 * predictions, which replace the adapter's contents; emptying the field clears the list. A menu
 * action, shown only when a Geocoder is present, asks for fine location permission if needed. It
 * then turns the last known fix, or a single fresh one, into a Place through GeocoderHelper and
 * shows it as the only result. Location updates are removed on pause when permission is held.
 */
package com.zallenex.schoolsapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.JsonElementParser;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.location.GeocoderHelper;
import com.zallenex.schoolsapp.location.GooglePlacesHelper;
import com.zallenex.schoolsapp.models.Place;
import com.zallenex.schoolsapp.models.SimpleLocationListener;
import com.zallenex.schoolsapp.utils.DelayTextWatcher;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.List;

public class LocationSearchFragment extends SchoolsBaseFragment implements AdapterView.OnItemClickListener {

	public static final String KEY_PLACE = "key_place";
	/**
	 * Request code used to match the permission answer in onRequestPermissionsResult.
	 */
	private static final int REQUEST_LOCATION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The adapter is created here, before onViewCreated attaches it to the list.
		adapter = new PlaceAdapter(getActivity());
	}

	/**
	 * A single kept instance, so the object passed to requestSingleUpdate is the same one
	 * removeUpdates receives in onPause.
	 */
	private LocationListener locationListener = new SimpleLocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			addCurrentLocation(location);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Updates are removed only when permission is held, the same condition that guards
		// requesting them.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			getLocationManager().removeUpdates(locationListener);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_location, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hidden when no Geocoder backend is present, because the current location is turned into
		// a Place by geocoding.
		menu.findItem(R.id.menu_location).setVisible(Geocoder.isPresent());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_location:
				updatePredictionsWithCurrentLocation();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Subclasses can return false to drop the "none" row; getNoneSelectionItemText sets its label.
	 */
	public boolean shouldAddNoneFooterView() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_location_search, null);
	}

	private View inflateView(int layoutId) {
		return LayoutInflater.from(getActivity()).inflate(layoutId, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.default_list);
		// The "none" footer is selectable and has no data, so clicking it passes a null Place on
		// to onLocationClickEvent.
		if (shouldAddNoneFooterView())
			listView.addFooterView(inflateNoneSelectionFooterView());
		// Footers are added before setAdapter, which older platform versions require; the
		// attribution footer is not selectable, so it can't be clicked.
		listView.addFooterView(inflatePoweredByGoogleFooterView(), null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		final EditText editText = (EditText) view.findViewById(R.id.fragment_search_edit_text);
		editText.addTextChangedListener(new DelayTextWatcher() {
			@Override
			public void handleNewText(String s) {
				// An empty field clears the results at once instead of sending a query.
				if (s.length() == 0)
					adapter.clear();
				else
					refreshAutocompletePredictions(s);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onLocationClickEvent((Place) parent.getItemAtPosition(position));
	}

	public void onLocationClickEvent(Place place) {
		Intent intent = new Intent();
		intent.putExtra(KEY_PLACE, GsonProvider.getInstance().toJson(place));
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}


	final void refreshAutocompletePredictions(String query) {
		// A query that fails StringHelper.isValid clears the list instead of calling the places
		// service.
		if (!StringHelper.isValid(query))
			adapter.clear();
		else
			new GooglePlacesHelper().getAutocompletePlaces(query, new ActivityCallback<JsonElement>(LocationSearchFragment.this) {
				@Override
				public void success(JsonElement response) {
					// Reads the "predictions" array of the response into a list of Place.
					List<Place> contentList = new JsonElementParser(response).findList("predictions", new TypeToken<List<Place>>() {
					});
					showNewResults(contentList);
				}
			});
	}

	/**
	 * A single result replaces the whole list; a null place leaves the current results in place.
	 */
	final void showNewResult(Place place) {
		if (place != null) {
			adapter.clear();
			adapter.add(place);
		}
	}

	final void showNewResults(List<Place> list) {
		// A null list leaves the current results untouched.
		if (list != null) {
			adapter.clear();
			adapter.addAll(list);
		}
	}

	ArrayAdapter<Place> adapter;

	public int getNoneSelectionItemText() {
		return R.string.none;
	}

	private View inflateNoneSelectionFooterView() {
		TextView textView = (TextView) inflateView(R.layout.default_list_item);
		textView.setText(getNoneSelectionItemText());
		return textView;
	}

	private View inflatePoweredByGoogleFooterView() {
		return inflateView(R.layout.list_item_powered_by_google);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Retries the location lookup only when the first permission was granted; a denial does
		// nothing.
		if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			updatePredictionsWithCurrentLocation();
	}


	private LocationManager getLocationManager() {
		return (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
	}

	private void updatePredictionsWithCurrentLocation() {
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager lm = getLocationManager();
			// Uses the cached fix from the best enabled provider; with none, one update is
			// requested and handled by locationListener. With every provider off nothing is asked.
			String provider = lm.getBestProvider(new Criteria(), true);
			if (provider == null)
				return;
			Location lastLocation = lm.getLastKnownLocation(provider);

			if (lastLocation == null)
				lm.requestSingleUpdate(new Criteria(), locationListener, null);
			else
				addCurrentLocation(lastLocation);
		}
		else
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
	}

	/**
	 * Reached both from the cached-fix path and from locationListener when a fresh fix arrives.
	 */
	final void addCurrentLocation(Location location) {
		new GeocoderHelper().getPlace(getActivity(), location, new GeocoderHelper.GetPlaceCallback() {
			@Override
			public void onSuccess(Place place) {
				showNewResult(place);
			}
		});
	}

	/**
	 * Rows use default_list_item, and each one shows the Place's description.
	 */
	class PlaceAdapter extends ArrayAdapter<Place> {

		public PlaceAdapter(Context context) {
			super(context, R.layout.default_list_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The superclass builds a row only when there is none to reuse; the text is set on
			// every call, so a recycled row shows the current item.
			if (convertView == null)
				convertView = super.getView(position, convertView, parent);
			((TextView) convertView.findViewById(R.id.textview)).setText(getItem(position).getDescription());
			return convertView;
		}
	}
}
