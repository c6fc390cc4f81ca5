/*
 * Reverse-geocodes a location into a Place on a background AsyncTask, then hands the Place to a
 * callback on the main thread. The Place takes the coordinates of the matched address, not the
 * input coordinates, along with a text description. If the geocoder fails or finds nothing, the
 * callback is never called.
 */
package com.zallenex.schoolsapp.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.zallenex.schoolsapp.models.Place;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderHelper  {

    public void getPlace(Context context, Location location, GetPlaceCallback callback) {
        // If any argument is null, the call does nothing and gives no notice.
        if (context != null && location != null && callback != null) {
            new GetPlaceTask(context, callback).execute(location);
        }
    }

    /**
     * Carries the context and callback from getPlace into the background lookup.
     */
    class GetPlaceTask extends AsyncTask<Location, Void, Place> {

        private Context context;
        private GetPlaceCallback callback;

        public GetPlaceTask(Context context, GetPlaceCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Place doInBackground(Location... params) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            Location location = params[0];
            List<Address> addresses = null;

            try {
                // Requests at most one address. An IOException is logged and treated as no match.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Place place = null;

            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                place = new Place();
                place.setLatitude(address.getLatitude());
                place.setLongitude(address.getLongitude());

                // Prefers the address's second line as the description. Otherwise it joins
                // locality, admin area and country with commas, for example City, Region, Country.
                String addressLine = address.getAddressLine(1);
                if (addressLine != null) {
                    place.setDescription(addressLine);
                } else {
                    String locality = address.getLocality();
                    String state = address.getAdminArea();
                    String country = address.getCountryName();

                    String description = "";
                    if (locality != null) {
                        description += locality;
                    }
                    if (state != null) {
                        description += ", " + state;
                    }
                    if (country != null) {
                        description += ", " + country;
                    }

                    place.setDescription(description);
                }
            }

            return place;
        }

        @Override
        protected void onPostExecute(Place place) {
            // Runs on the main thread. A null place means no result, so nothing is delivered.
            if (place != null) {
                callback.onSuccess(place);
            }
        }
    }

    /**
     * Called with a non-null Place once a lookup succeeds.
     */
    public interface GetPlaceCallback {
        void onSuccess(Place place);
    }
}
