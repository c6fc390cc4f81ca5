/*
 * Builds the roommate filter screen from a location section and a gender section, and saves what
 * the user picks. On view creation it turns on the loading state and asks the private API for the
 * gender list. When that arrives, it reads back the saved selections and builds both sections from
 * that one snapshot. Applying filters copies the current selections into a
 * RoommatesSelectedFilters store, persists it, and closes the host activity with RESULT_OK.
 */
package com.zallenex.schoolsapp.fragments.roommates;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.GenderList;
import com.zallenex.schoolsapp.fragments.FilterFragment;
import com.zallenex.schoolsapp.models.filters.AnyFilter;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.models.filters.RoommatesSelectedFilters;
import com.zallenex.schoolsapp.views.SelectFiltersView;

import java.util.Arrays;

public class RoommatesFilterFragment extends FilterFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadGenders();
    }

    @Override
    public void onApplyFiltersClick() {
        // A new store is built for each apply; it must be filled and then persisted before the
        // activity finishes, or the choice is lost.
        RoommatesSelectedFilters savedFilters = new RoommatesSelectedFilters(getActivity());
        savedFilters.addAll(getSelectedFilters());
        savedFilters.persist();

        // The result is set before finish() so the calling screen receives RESULT_OK and can
        // reload with the new filters.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void loadGenders() {
        setIsLoading(true);
        ApiProvider.getPrivateApi().getGenders(new ActivityCallback<GenderList>(this) {
            @Override
            public void success(GenderList genders) {
                RoommatesSelectedFilters savedFilters = new RoommatesSelectedFilters(getActivity());
                // Saved selections are read only after the genders arrive, so each section can
                // mark its earlier choice as selected.
                savedFilters.loadPersistedSelections();
                // The list order sets the on-screen order: location first, then gender.
                setFilterSections(Arrays.asList(getLocationFilterSection(savedFilters),
                        getGenderFilterSection(savedFilters, genders)));
            }

            @Override
            public void completed() {
                // The loading state turned on at the start of loadGenders is turned off here in
                // completed().
                setIsLoading(false);
            }
        });
    }


    final SelectFiltersView.TitleItem getLocationFilterSection(RoommatesSelectedFilters savedFilters) {
        // The saved choice is matched by the same "location" key that the options below carry, so
        // the two literals must stay equal.
        Filter selectedFilter = savedFilters.findFilterByKey("location");
        String key = "location";
        FilterList values = new FilterList();
        // The options are "Any" plus two fixed values, "on_campus" and "off_campus", each under
        // the key "location".
        values.addAll(Arrays.asList(new AnyFilter(getString(R.string.any)),
                new Filter(getString(R.string.on_campus), key, "on_campus"),
                new Filter(getString(R.string.off_campus), key, "off_campus")));
        return new SelectFiltersView.TitleItem(getString(R.string.location), selectedFilter, values);
    }

    final SelectFiltersView.TitleItem getGenderFilterSection(RoommatesSelectedFilters savedFilters, GenderList genders) {
        // The title is the localized gender label, lowercased; the saved choice is looked up under
        // "gender", the key each filter below carries.
        String title = getString(R.string.gender).toLowerCase();
        Filter selectedFilter = savedFilters.findFilterByKey("gender");
        FilterList values = new FilterList();
        values.add(new AnyFilter(getString(R.string.any)));
        // Each server gender becomes one option, shown as sent with a lowercased value; for
        // example "Female" gets the value "female".
        for (String gender : genders.getGenders()) {
            values.add(new Filter(gender, "gender", gender.toLowerCase()));
        }
        return new SelectFiltersView.TitleItem(title, selectedFilter, values);
    }
}
