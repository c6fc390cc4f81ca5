/*
 * Runs a user name search inside SearchActivity on top of UserListFragment's filter list. Typed
 * text becomes a name filter, and getFilters puts it ahead of the parent's filters. That combined
 * list feeds both the paging request and the filter bubble. A single flag, canRefreshContent,
 * gates refreshing, the empty text and the data source's ignore setting. It starts false, so
 * nothing loads until there is text or a parent filter. The name filter survives recreation as
 * JSON in the saved state.
 */
package com.zallenex.schoolsapp.fragments.directory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.SearchActivity;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;

public class SearchUserListFragment extends UserListFragment implements SearchActivity.SearchListener {
    private static final String KEY_NAME_FILTER = "key_name_filter";
    private boolean canRefreshContent = false;
    private Filter nameFilter;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key_fragment_class", SearchUserListFragment.class);
        intent.putExtra("key_query_hint", context.getString(R.string.hint_user_name_search));
        intent.putExtra(KEY_FILTERS_VISIBILITY, UserListFragment.FiltersVisibility.VISIBLE);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String nameFilterJson = savedInstanceState.getString(KEY_NAME_FILTER);
            nameFilter = GsonProvider.getInstance().fromJson(nameFilterJson, Filter.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NAME_FILTER, GsonProvider.getInstance().toJson(nameFilter));
    }

    @Override
    public String getTitle() {
        return getString(R.string.name_search);
    }

    @Override
    public int getEmptyText() {
        return canRefreshContent ? R.string.empty_text_users : R.string.empty;
    }

    @Override
    public void refreshContent() {
        if (canRefreshContent) {
            super.refreshContent();
        }
    }

    /**
     * Keeps the flag and the data source's ignore setting opposite to each other, so change the
     * flag only through here.
     */
    private void setCanRefreshContent(boolean canRefreshContent) {
        this.canRefreshContent = canRefreshContent;
        userPagingDataSource.shouldIgnoreResponse(!canRefreshContent);
    }

    @Override
    public void onTextChange(String query) {
        boolean hasText = StringHelper.isValid(query);
        // Blank or invalid text drops the name filter instead of searching for an empty name.
        nameFilter = hasText ? new Filter(query, "name", query) : null;

        // The gate looks at the new name together with the current parent filters.
        setCanRefreshContent(hasText || !getFilters().isEmpty());

        if (canRefreshContent) {
            userPagingDataSource.startRequestWithNewSearchTerms(getFilters().buildQueryParams());
        } else {
            // With nothing to search by, the count is set to zero and the list is cleared instead
            // of sending a request.
            filtersBubbleView.setTotalCount(0);
            userPagingDataSource.clear();
            updateAdapter();
        }

        updateFiltersBubbleViews();
    }

    @Override
    public boolean shouldShowSearchMenuItem() {
        return true;
    }

    @Override
    public boolean defaultToIconified() {
        return false;
    }

    @Override
    public boolean useDelayBetweenTextChange() {
        return true;
    }

    @Override
    protected FilterList getFilters() {
        // Builds a new list on each call with the name filter first; adding to it leaves the
        // parent's stored filters unchanged.
        FilterList filters = new FilterList();

        if (nameFilter != null) {
            filters.add(nameFilter);
        }

        filters.addAll(super.getFilters());

        return filters;
    }
}
