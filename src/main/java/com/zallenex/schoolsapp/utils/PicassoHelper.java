/*
 * Builds Picasso requests whose cache key changes every two hours, which forces a fresh load.
 */
package com.zallenex.schoolsapp.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoHelper {

    private static final long MAX_LIFETIME = 1000 * 60 * 60 * 2; // 2h

    public static RequestCreator loadWithExpiration(Context context, String url) {
        // Integer division gives a counter that increases by one every 7,200,000 ms.
        long currentTimeCounter = System.currentTimeMillis() / MAX_LIFETIME;
        return Picasso.with(context).load(url)
                .stableKey(url + currentTimeCounter);
    }
}
