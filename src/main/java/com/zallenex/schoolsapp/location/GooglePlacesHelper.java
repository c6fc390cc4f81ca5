/*
 * Builds a Retrofit client for the Places web service and wraps its two calls. Autocomplete always
 * asks for geocode-type results with the sensor flag set. Static helpers read latitude and
 * longitude out of a details response.
 */
package com.zallenex.schoolsapp.location;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.api.JsonElementParser;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;

import retrofit.RestAdapter;

public class GooglePlacesHelper  {
    private GooglePlacesApi googlePlacesApi;
    private final String API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";

    public GooglePlacesHelper() {
        // A system property can override the endpoint; otherwise the built-in Places base address
        // is used. Request logging is turned off.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("schoolsapp.places", "https://maps.googleapis.com/maps/api/place"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        googlePlacesApi = adapter.create(GooglePlacesApi.class);
    }

    public void getAutocompletePlaces(String input, ActivityCallback placesCallback) {
        googlePlacesApi.getAutocompletePlaces(input, "geocode", true, API_KEY, placesCallback);
    }

    public void getPlaceDetails(String reference, ActivityCallback callback) {
        googlePlacesApi.getPlaceDetails(reference, true, API_KEY, callback);
    }

    private static double getPlaceDetailsLocation(JsonElement placeDetails,
                                                     String latOrLng) {
        JsonElementParser parser = new JsonElementParser(placeDetails);
        // Walks result, geometry, location, then lat or lng in the details JSON and reads that
        // value as a Double.
        return parser.find(new String[] {"result", "geometry", "location", latOrLng}, Double.class);
    }

    public static double getPlaceDetailsLatitude(JsonElement placeDetails) {
        return getPlaceDetailsLocation(placeDetails, "lat");
    }

    public static double getPlaceDetailsLongitude(JsonElement placeDetails) {
        return getPlaceDetailsLocation(placeDetails, "lng");
    }
}
