/*
 * Holds the shared Gson instance that the bundle helpers extending this class use for JSON.
 */
package com.zallenex.schoolsapp.bundles;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.utils.GsonProvider;

public class BundleBuilder {
    protected static Gson gson = GsonProvider.getInstance();
}
