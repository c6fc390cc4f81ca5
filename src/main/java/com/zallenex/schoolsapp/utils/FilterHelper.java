package com.zallenex.schoolsapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.fragments.directory.UserListFragment;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;

/**
 * Carries a FilterList as JSON through intents, arguments and saved state, and hands a filter
 * picked in a search screen back to whoever asked for it.
 */
public class FilterHelper {
    /**
     * One key for intents, arguments and saved state alike, so each can be read back the same way.
     */
    public static final String KEY_FILTERS = "key_filters";

    public static Intent addFiltersToIntent(Intent intent, FilterList filters) {
        intent.putExtra(KEY_FILTERS, GsonProvider.getInstance().toJson(filters));
        return intent;
    }

    public static Bundle addFiltersToBundle(Bundle bundle, FilterList filters) {
        bundle.putString(KEY_FILTERS, GsonProvider.getInstance().toJson(filters));
        return bundle;
    }

    public static FilterList getFilterListFromIntent(Intent intent) {
        // A null intent or one without filters gives an empty list.
        return getFilterList(intent == null ? null : intent.getExtras());
    }

    /**
     * Saved state wins over the arguments; with neither, the list is empty, never null.
     */
    public static FilterList getFilterListOnCreate(Bundle savedInstanceState, Bundle arguments) {
        return getFilterList(savedInstanceState != null ? savedInstanceState : arguments);
    }

    private static FilterList getFilterList(Bundle bundle) {
        // A missing key gives a null string, which Gson turns into null; that null becomes an
        // empty list below.
        FilterList filters = bundle == null ? null
                : GsonProvider.getInstance().fromJson(bundle.getString(KEY_FILTERS), FilterList.class);
        return filters == null ? new FilterList() : filters;
    }

    /**
     * A search screen started for a result (the filter screen) returns the filter; one started on
     * its own opens the user list filtered by it.
     */
    public static void handleFilterSelectionNavigation(Fragment fragment, Filter filter) {
        Activity activity = fragment.getActivity();
        // A calling activity exists only when this screen was started for a result.
        if (activity.getCallingActivity() != null) {
            activity.setResult(Activity.RESULT_OK, addFiltersToIntent(new Intent(), new FilterList(filter)));
        } else {
            activity.startActivity(UserListFragment.getIntent(activity, new FilterList(filter)));
        }
        // The search screen finishes either way, so it never stays on the back stack behind the
        // user list.
        activity.finish();
    }
}
