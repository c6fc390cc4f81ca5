/*
 * Lists users page by page for a FilterList and lets the user change those filters. onCreate reads
 * the filters from saved state or from the arguments. getFilters turns them into query parameters
 * when the paging data source is created. They are also shown in a FiltersBubbleView that opens
 * the filter screen. A result from that screen replaces the filters, refreshes the bubble and
 * restarts paging with the new parameters. Subclasses can override getFilters to add filters, and
 * both the bubble and the data source read through it.
 */
package com.zallenex.schoolsapp.fragments.directory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.datastores.UserPagingDataSource;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.paging.BottomPagingListFragment;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.utils.FilterHelper;
import com.zallenex.schoolsapp.viewholders.UserViewHolder;
import com.zallenex.schoolsapp.views.FiltersBubbleView;

public class UserListFragment extends BottomPagingListFragment<User> {
    protected static final String KEY_FILTERS_VISIBILITY = "key_filters_visibility";
    private static final String KEY_TITLE = "key_title";
    private static final int REQUEST_CODE_FILTER = 1;
    FilterList filters;
    protected FiltersBubbleView filtersBubbleView;
    protected UserPagingDataSource userPagingDataSource;

    /**
     * Short form that uses the directory title and shows the filters.
     */
    public static Intent getIntent(Context context, FilterList filters) {
        return getIntent(context, R.string.directory, filters, FiltersVisibility.VISIBLE);
    }

    public static Intent getIntent(Context context, int title, FilterList filters, FiltersVisibility filtersVisibility) {
        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        intent.putExtra("key_fragment_class", UserListFragment.class);
        intent.putExtra(KEY_TITLE, context.getString(title));
        intent.putExtra(UserListFragment.KEY_FILTERS_VISIBILITY, filtersVisibility);
        FilterHelper.addFiltersToIntent(intent, filters);
        return intent;
    }

    /**
     * Builds the same arguments as getIntent, for embedding the fragment directly, with the title
     * fixed to directory and the filters shown.
     */
    public static UserListFragment newInstance(Context context, FilterList filters) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, context.getString(R.string.directory));
        args.putSerializable(KEY_FILTERS_VISIBILITY, FiltersVisibility.VISIBLE);
        FilterHelper.addFiltersToBundle(args, filters);

        UserListFragment userListFragment = new UserListFragment();
        userListFragment.setArguments(args);
        return userListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filters = FilterHelper.getFilterListOnCreate(savedInstanceState, getArguments());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter request is used; any other result leaves the current
        // filters and list as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                filters = FilterHelper.getFilterListFromIntent(data);
                updateFiltersBubbleViews();
                userPagingDataSource.startRequestWithNewSearchTerms(getFilters().buildQueryParams());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FilterHelper.addFiltersToBundle(outState, filters);
    }

    @Override
    public String getTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    @Override
    public Class<? extends ViewHolderInterface<User>> getViewHolderClass() {
        return UserViewHolder.class;
    }

    @Override
    public PagingDataSource<User> getPagingDataSource() {
        // Kept in a field so onActivityResult, onRefreshCompleted and subclasses can restart or
        // query the same source. It is built from getFilters, so overrides shape the first page.
        userPagingDataSource = new UserPagingDataSource(getFilters().buildQueryParams());
        return userPagingDataSource;
    }

    @Override
    public int getEmptyText() {
        return R.string.empty_text_users;
    }

    @Override
    public void onListItemClick(User model) {
        if (model != null) {
            model.showYourself(getActivity());
        }
    }

    @Override
    public void addHeaderAndFooterViews(ListView listView) {
        super.addHeaderAndFooterViews(listView);

        // The bubble is inflated even when filters are hidden, because updateFiltersBubbleViews
        // and onRefreshCompleted use it whatever the visibility; it becomes a header only when the
        // filters are visible.
        filtersBubbleView = (FiltersBubbleView) LayoutInflater.from(getActivity()).inflate(R.layout.filters_bubble_view, listView, false);
        filtersBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the filters field rather than getFilters, so filters that a subclass adds
                // in getFilters are not sent to the filter screen.
                Intent intent = DirectoryFilterFragment.getIntent(getActivity(), filters);
                startActivityForResult(intent, REQUEST_CODE_FILTER);
            }
        });
        updateFiltersBubbleViews();

        if (getFiltersVisibility() == FiltersVisibility.VISIBLE) {
            listView.addHeaderView(filtersBubbleView);
        }
    }

    @Override
    public void onRefreshCompleted() {
        super.onRefreshCompleted();
        // After each refresh the bubble shows the data source's total count.
        filtersBubbleView.setTotalCount(userPagingDataSource.getTotalCount());
    }


    protected FilterList getFilters() {
        return filters;
    }

    protected void updateFiltersBubbleViews() {
        // Needs filtersBubbleView, which exists only after addHeaderAndFooterViews has run.
        filtersBubbleView.setFilters(getFilters());
    }

    private FiltersVisibility getFiltersVisibility() {
        FiltersVisibility filtersVisibility = (FiltersVisibility) getArguments().getSerializable(KEY_FILTERS_VISIBILITY);
        // A missing value defaults to GONE, which keeps the bubble out of the list header.
        return filtersVisibility == null ? FiltersVisibility.GONE : filtersVisibility;
    }

    public enum FiltersVisibility {
        VISIBLE, GONE
    }
}
