/*
 * Static screen that inflates the menu grid layout without attaching it to the container, and
 * takes its title from the cap_more string.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallenex.schoolsapp.R;

public class MenuGridFragment extends SchoolsBaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu_grid, container, false);
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.cap_more);
	}
}
