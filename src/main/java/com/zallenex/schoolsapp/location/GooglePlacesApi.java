/*
 * Retrofit interface for Places autocomplete and details queries. Each call is asynchronous and
 * returns raw JSON through the given callback.
 */
package com.zallenex.schoolsapp.location;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GooglePlacesApi {
    /**
     * The annotated query names are sent as written, and both calls carry the sensor flag and the
     * key.
     */
    @GET("/autocomplete/json")
    void getAutocompletePlaces(@Query("input") String input, @Query("types") String types,
                               @Query("sensor") boolean sensor, @Query("key") String apiKey,
                               ActivityCallback<JsonElement> placesCallback);

    @GET("/details/json")
    void getPlaceDetails(@Query("reference") String reference, @Query("sensor") boolean sensor,
                         @Query("key") String apiKey, ActivityCallback<JsonElement> callback);
}
