/*
 * Shows a searchable, pick-one list of ListSearchable items and returns the chosen one to the
 * calling activity. updateContent inflates a fresh list layout, using a sectioned adapter with a
 * sidebar when there are at least MIN_SIZE_FOR_HEADERS items, then fills the adapter and marks the
 * content as shown or empty. As a SearchListener, onTextChange filters the stored full list
 * case-insensitively into the adapter. A tap sets RESULT_OK with the item as JSON plus the
 * original arguments, then finishes the activity.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.SearchActivity;
import com.zallenex.schoolsapp.adapters.ListSearchAdapter;
import com.zallenex.schoolsapp.interfaces.ListSearchable;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget.SectionAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ListSearchFragment extends ProgressFragment implements AdapterView.OnItemClickListener, SearchActivity.SearchListener {
	public static final String KEY_SELECTION_DATA = "key_selection_data";
	public static final String KEY_INPUT_DATA = "key_input_data";
	/**
	 * This one threshold decides both whether section headers are used and whether the search menu
	 * item is offered.
	 */
	public static final int MIN_SIZE_FOR_HEADERS = 20;
	private List<ListSearchable> list;
	private ListSearchAdapter adapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().getWindow().setBackgroundDrawableResource(R.color.white);
		// An empty placeholder view fills the content area until updateContent supplies the real
		// list layout.
		setContentView(new View(getActivity()));

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// A click whose item is not a ListSearchable is ignored.
		if (item instanceof ListSearchable)
			onListItemClick((ListSearchable) item);
	}

	public void onListItemClick(ListSearchable listSearchable) {
		getActivity().setResult(Activity.RESULT_OK, getOnItemClickIntent(listSearchable));
		getActivity().finish();
	}

	protected Intent getOnItemClickIntent(Object object) {
		Intent intent = new Intent();
		intent.putExtra(KEY_SELECTION_DATA, GsonProvider.getInstance().toJson(object));
		// The fragment's arguments are sent back with the result, so the caller can tell which
		// request the selection answers.
		intent.putExtra(KEY_INPUT_DATA, getArguments());
		return intent;
	}

	public void updateContent(List<ListSearchable> list) {
		// Each call rebuilds both the view and the adapter, so the layout choice follows the size
		// of the new list.
		inflateListView(list);
		this.list = list;
		adapter.clear();
		adapter.addAll(list);

		setContentShownNoAnimation(true);
		// The content is marked shown first; the empty state is then set on top of it when the
		// list is null or has no items.
		if (list == null || list.size() == 0)
			setContentEmpty(true);

		// Rebuilding the menu makes shouldShowSearchMenuItem run again against the new adapter
		// count.
		getActivity().invalidateOptionsMenu();
	}

	private void inflateListView(List<ListSearchable> list) {
		// For example, a list of 19 items gets the plain layout, and one of 20 gets the sectioned
		// layout with the sidebar drag view.
		final boolean addHeaders = list != null && list.size() >= MIN_SIZE_FOR_HEADERS;
		int layoutId = addHeaders ? R.layout.fragment_list_search_with_section_headers : R.layout.fragment_list_search;
		View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		setContentView(view);
		adapter = new ListSearchAdapter(getActivity(), null);
		ListView listView = (ListView) view.findViewById(R.id.fragment_list_search_list_view);
		if (addHeaders) {
			final SectionAdapter sectionAdapter = new SectionAdapter(getActivity(), adapter, R.layout.list_item_list_search_header);
			sectionAdapter.useSidebarDragView();
			listView.setAdapter(sectionAdapter);
		}
		else
			listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	protected String getStringFromIntent(final String key, final String defaultString) {
		return getArguments().getString(key, defaultString);
	}

	/**
	 * Resolves the resource id to a string, then uses it as the default in the other overload.
	 */
	protected String getStringFromIntent(final String key, final int defaultStringResId) {
		return getStringFromIntent(key, getString(defaultStringResId));
	}

	@Override
	public void onTextChange(String text) {
		// Before updateContent has run there is no adapter and no stored list, so text changes are
		// ignored.
		if (adapter != null) {
			if (StringHelper.isValid(text)) {
				List<ListSearchable> customList = new ArrayList<>();
				for (final ListSearchable listSearchable : list) {
					// Both sides are lowercased, so the query "AB" matches an item whose content
					// value is "Cabin".
					if (listSearchable.getContentValue().toLowerCase().contains(text.toLowerCase()))
						customList.add(listSearchable);
				}
				adapter.clear();
				adapter.addAll(customList);
				return;
			}
			// When the text does not pass StringHelper.isValid, the full stored list is restored.
			adapter.clear();
			adapter.addAll(list);

		}
	}

	@Override
	public boolean shouldShowSearchMenuItem() {
		// Uses the adapter's current count, which after filtering can be smaller than the full
		// list.
		return adapter != null && adapter.getCount() >= MIN_SIZE_FOR_HEADERS;
	}

	@Override
	public boolean defaultToIconified() {
		return true;
	}

	@Override
	public boolean useDelayBetweenTextChange() {
		return false;
	}

	public class AlphabeticalComparator implements Comparator<ListSearchable> {
		@Override
		public int compare(ListSearchable first, ListSearchable second) {
			// Uses plain String ordering, which is case-sensitive, so "Zeta" sorts before "alpha".
			return first.getContentValue().compareTo(second.getContentValue());
		}
	}
}
