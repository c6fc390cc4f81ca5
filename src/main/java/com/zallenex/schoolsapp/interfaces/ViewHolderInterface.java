/*
 * Contract for an adapter row holder: update it from an item and position, bind it, and expose its
 * view.
 */
package com.zallenex.schoolsapp.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface ViewHolderInterface<T> {
    void updateView(T t, ViewGroup parent, int position);

    void bindView();

    View getView();
}
