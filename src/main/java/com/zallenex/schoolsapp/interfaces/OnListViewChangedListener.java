/*
 * Reports a list view's child count before and after a change.
 */
package com.zallenex.schoolsapp.interfaces;

public interface OnListViewChangedListener {

    public void onChildCountChanged(int previousCount, int currentCount);

}
