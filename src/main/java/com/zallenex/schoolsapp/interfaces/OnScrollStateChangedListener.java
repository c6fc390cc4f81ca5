/*
 * Forwards a list's scroll state value to the listener.
 */
package com.zallenex.schoolsapp.interfaces;

public interface OnScrollStateChangedListener {

    public void onScrollStateChanged(int scrollState);
}
