/*
 * A filter list for the roommate finder that saves itself as JSON in school-specific preferences
 * and can reload itself from there. loadPersistedSelections replaces whatever the list holds, and
 * persist writes the current contents back under one fixed key.
 */
package com.zallenex.schoolsapp.models.filters;

import android.content.Context;

import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PreferenceHelper;

public class RoommatesSelectedFilters extends FilterList {
    /**
     * Transient, so Gson leaves the helper out when persist serializes this list.
     */
    private transient PreferenceHelper preferenceHelper;
    private static final String KEY_ROOMMATES_FILTERS = "key_roommates_filters_filter_list";

    public RoommatesSelectedFilters(Context context) {
        preferenceHelper = PreferenceHelper.getSchoolSpecificPreferences(context);
    }

    public void loadPersistedSelections() {
        this.clear();

        String json = preferenceHelper.getString(KEY_ROOMMATES_FILTERS);
        // With nothing stored, Gson returns null and the list stays empty after the clear above.
        FilterList selectedFilters = GsonProvider.getInstance().fromJson(json, FilterList.class);

        if (selectedFilters != null) {
            this.addAll(selectedFilters);
        }
    }

    public void persist() {
        String json = GsonProvider.getInstance().toJson(this);
        preferenceHelper.putString(KEY_ROOMMATES_FILTERS, json);
    }
}
