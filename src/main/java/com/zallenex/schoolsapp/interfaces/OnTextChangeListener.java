/*
 * Delivers the query text to the listener after it changes.
 */
package com.zallenex.schoolsapp.interfaces;

public interface OnTextChangeListener {
    public void onTextChange(String queryString);
}
