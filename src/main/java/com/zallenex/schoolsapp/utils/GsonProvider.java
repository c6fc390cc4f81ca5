package com.zallenex.schoolsapp.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * The one Gson of the app: the API's snake_case names and its UTC dates.
 */
public class GsonProvider {
    private static Gson gson;

    /**
     * Synchronized so that two first callers cannot build two instances. Every later call returns
     * the same Gson.
     */
    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Date.class, new UtcDateTypeAdapter())
                    .create();
        }
        return gson;
    }
}
