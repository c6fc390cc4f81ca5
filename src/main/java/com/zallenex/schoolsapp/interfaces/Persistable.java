/*
 * Saves the object with an Android context and returns a boolean result.
 */
package com.zallenex.schoolsapp.interfaces;

import android.content.Context;

public interface Persistable {
    boolean save(Context context);
}
