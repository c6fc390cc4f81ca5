/*
 * Hosts a filter picker screen. onCreateView inflates the layout, caches the loading overlay, the
 * SelectFiltersView and its container, and wires the apply button to the subclass's
 * onApplyFiltersClick. Subclasses pass sections in with setFilterSections, toggle the overlay with
 * setIsLoading and read the user's choices back through getSelectedFilters. A reset item in the
 * options menu clears the current selection. The cached views are assigned only in onCreateView,
 * so the public methods must be called after the view exists.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.views.SelectFiltersView;

import java.util.List;

public abstract class FilterFragment extends SchoolsBaseFragment {
	private View loadingView;
	private SelectFiltersView selectFiltersView;
	private View filtersContainerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the reset item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.select_filters_view, container, false);
		loadingView = view.findViewById(R.id.loading_view);
		selectFiltersView = (SelectFiltersView) view.findViewById(R.id.select_filters_view);
		filtersContainerView = view.findViewById(R.id.filters_container);

		view.findViewById(R.id.apply_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onApplyFiltersClick();
			}
		});

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_filter, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_reset_filters:
				selectFiltersView.clearSelectedFilters();
				// Returning true marks the reset item as handled, so the superclass call is
				// skipped.
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getTitle() {
		return getString(R.string.filter);
	}

	public void setFilterSections(List<SelectFiltersView.TitleItem> list) {
		selectFiltersView.setFilterSections(list);
		// The container is made visible here, once there are sections to show.
		filtersContainerView.setVisibility(View.VISIBLE);
	}

	public abstract void onApplyFiltersClick();

	public FilterList getSelectedFilters() {
		return selectFiltersView.getSelectedFilters();
	}

	public void setIsLoading(final boolean b) {
		// GONE rather than INVISIBLE, so the overlay takes no layout space while hidden.
		loadingView.setVisibility(b ? View.VISIBLE : View.GONE);
	}
}
