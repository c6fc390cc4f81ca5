/*
 * Connects a pull-to-refresh list view to a PagingDataSource that reports each refresh, next-page
 * fetch and failure back through the request listener callbacks. The fragment answers those
 * callbacks by toggling the refresh spinner, the loading view and the empty view. Next pages are
 * requested from three places: the scroll listener, changes in the list's child count, and
 * retryRequest. The request listener is registered in onResume and onActivityResult and
 * unregistered in onPause. initialize must have set pagingDataSource before onResume, because most
 * methods use it without a null check. Subclasses supply the data source and the row to scroll to
 * after a refresh.
 */
package com.zallenex.schoolsapp.fragments.paging;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.BaseActivity;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.fragments.BaseListFragment;
import com.zallenex.schoolsapp.interfaces.OnListViewChangedListener;
import com.zallenex.schoolsapp.interfaces.PagingListFragmentInterface;
import com.zallenex.schoolsapp.interfaces.PagingListRequestListener;
import com.zallenex.schoolsapp.listeners.PagingListScrollListener;
import com.zallenex.schoolsapp.views.PtrListView;

import java.util.List;

public abstract class PagingListFragment<T> extends BaseListFragment<T>
        implements PagingListFragmentInterface, PagingListRequestListener {
    private static final String TAG = PagingListFragment.class.getSimpleName();
    private PagingDataSource<T> pagingDataSource;
    private PtrListView ptrListView;
    /**
     * User-level switch that setRefreshEnabled ANDs with its argument, so a later call with true
     * cannot re-enable pull-to-refresh once allowPullToRefresh(false) has turned it off.
     */
    private boolean ptrEnabled = true;

    @Override
    public View inflateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_paging_list, null);
    }

    @Override
    public void initialize() {
        // Asks the subclass only once; a repeated initialize keeps the existing source and just
        // reattaches the activity.
        if (pagingDataSource == null) {
            pagingDataSource = getPagingDataSource();
        }
        if (pagingDataSource == null) {
            throw new RuntimeException("PagingDataSource in PagingListFragment must not be null.");
        }
        // Throws ClassCastException if the host activity is not a BaseActivity.
        pagingDataSource.setParentActivity((BaseActivity) getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fails fast here because almost every later method dereferences ptrListView without a
        // check.
        ptrListView = getPtrListView(view);
        if (ptrListView == null) {
            throw new RuntimeException("PullToRefreshListView in PagingListFragment must not be null.");
        }
        ptrListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        setPagingListScrollListener();

        // A list whose rows all fit on screen never scrolls, so the scroll listener would never
        // page it; fetching on each child-count change keeps filling it until it overflows the
        // screen or the last page arrives.
        ptrListView.setOnListViewChangeListener(new OnListViewChangedListener() {
            @Override
            public void onChildCountChanged(int oldCount, int newCount) {
                if (shouldFetchNextPage()) {
                    fetchNextPage();
                }
            }
        });

        updateListViewStyle(getListView());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the spinner and loading view before detaching the listener, so no request
        // indicator stays on screen while the fragment no longer hears finish callbacks.
        removeRequestViewsAndActions();
        unregisterRequestListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRequestListener();
        // Refreshes when nothing has loaded yet but more pages exist, or when a subclass hook asks
        // for it. On a first visit the source is empty, so pull-to-refresh is disabled and
        // setRefreshing shows the loading view instead of the spinner. An empty source that is
        // already on its last page gets the empty view without a retry.
        if ((pagingDataSource.isEmpty() && !pagingDataSource.isLastPage())
                || shouldUpdate()) {
            setRefreshEnabled(!pagingDataSource.isEmpty());
            refreshContent();
        } else if (pagingDataSource.isEmpty() && pagingDataSource.isLastPage()) {
            showEmptyContentViewNoRetryIfNecessary(getEmptyText());
        }
        updateAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers onActivityResult before onResume, so the listener is registered here
        // too; otherwise a refresh started while handling the result would report to nobody.
        registerRequestListener();
    }

    @Override
    public List<T> getObjects() {
        // Returns null until initialize has set the data source.
        return pagingDataSource == null ? null : pagingDataSource.objects();
    }

    /**
     * Hook for subclasses; shouldUpdate ORs it with shouldUpdateOnResume to force a refresh in
     * onResume.
     */
    public boolean hasOldContent() {
        return false;
    }

    public boolean shouldUpdateOnResume() {
        return false;
    }

    public int getEmptyText() {
        return R.string.no_items;
    }

    protected void setPagingListScrollListener() {
        if (ptrListView != null) {
            ptrListView.setOnScrollListener(new PagingListScrollListener(this,
                getResources().getDimensionPixelSize(R.dimen.scroll_to_hide_offset))
            );
        }
    }

    protected void removePagingListScrollListener() {
        if (ptrListView != null) {
            ptrListView.setOnScrollListener(null);
        }
    }

    @Override
    public ListView getListView(View view) {
        // Reads the view argument rather than the field, so it works before onViewCreated has
        // assigned ptrListView.
        return (getPtrListView(view)).getRefreshableView();
    }

    @Override
    public ListView getListView() {
        return ptrListView == null ? null : ptrListView.getRefreshableView();
    }

    public PtrListView getPtrListView(View view) {
        return (PtrListView)(view.findViewById(R.id.fragment_paging_list));
    }

    public void setPtrListViewVisibility(int visibility) {
        if (ptrListView != null) {
            ptrListView.setVisibility(visibility);
        }
    }

    private void unregisterRequestListener() {
        pagingDataSource.unregisterRequestListener();
    }

    private void registerRequestListener() {
        pagingDataSource.registerRequestListener(this);
    }

    private boolean shouldUpdate() {
        return hasOldContent() || shouldUpdateOnResume();
    }

    /**
     * Example: a list with 6 adapter rows and 6 child views is not filled, so the next page is
     * fetched if allowed; with 30 rows and 9 children it is filled, and paging waits for the
     * scroll listener.
     */
    final boolean shouldFetchNextPage() {
        return canFetchNextPage() && !isListViewFilled();
    }

    public void allowPullToRefresh(boolean allowed) {
        ptrEnabled = allowed;
        setRefreshEnabled(ptrEnabled);
    }

    /**
     * Example: with ptrEnabled true, setRefreshEnabled(false) disables the view; with ptrEnabled
     * false, the view stays disabled whatever the argument.
     */
    private void setRefreshEnabled(boolean enable) {
        ptrListView.setEnabled(ptrEnabled && enable);
    }

    private boolean isPullToRefreshDisabled() {
        return !ptrListView.isEnabled();
    }

    /**
     * While pull-to-refresh is disabled, for example during the first load of an empty list, the
     * loading view stands in for the spinner; the spinner is not restarted if it is already
     * running.
     */
    public void setRefreshing() {
        if (isPullToRefreshDisabled()) {
            showLoadingView();
        } else if (!ptrListView.isRefreshing()) {
            ptrListView.setRefreshing(true);
        }
    }

    private boolean isListViewFilled() {
        // getCount includes header and footer rows, so these count toward filling the screen.
        return getListView().getCount() > getListView().getChildCount();
    }

    private boolean shouldShowLoadingView() {
        return !pagingDataSource.isLastPage();
    }

    @Override
    public void showLoadingView() {
        // Once the last page is loaded this override shows nothing, so no loading indicator
        // appears for a fetch that cannot return more rows.
        if (shouldShowLoadingView()) {
            super.showLoadingView();
        }
    }

    private void removeRequestViewsAndActions() {
        // Re-enables pull-to-refresh after a first load that disabled it; ptrEnabled still
        // applies.
        setRefreshEnabled(true);
        ptrListView.onRefreshComplete();
        hideLoadingView();
    }

    @Override
    public void updateAdapter() {
        super.updateAdapter();
        // Skips the empty view while a refresh or next-page load is in flight, so the empty
        // message does not appear over a list that is still loading.
        if (!isFetchingPosts()) {
            showEmptyContentViewNoRetryIfNecessary(getEmptyText());
        }
    }

    /**
     * After a full refresh the list jumps to the subclass's start row; next-page completions go
     * through onRequestCompleted and keep the scroll position.
     */
    public void onRefreshCompleted() {
        onRequestCompleted();
        scrollToStart();
    }

    public void scrollToStart() {
        getListView().setSelection(getStartIndex(getListView()));
    }

    public void onRequestCompleted() {
        removeRequestViewsAndActions();
        updateAdapter();
    }

    public void scheduleRefresh() {
        pagingDataSource.scheduleRefresh();
    }

    /**
     * Only asks the source to refresh; the spinner or loading view appears later, when the source
     * calls onRefreshStarted.
     */
    public void refreshContent() {
        scheduleRefresh();
    }

    @Override
    public void retryRequest() {
        // A list with more rows than fit on screen is treated as a next-page case; otherwise the
        // whole list is reloaded.
        if (isListViewFilled()) {
            fetchNextPage();
        } else {
            refreshContent();
        }
    }

    /**
     * Finish and failure callbacks can arrive after the fragment has left its activity; UI work is
     * skipped in that case.
     */
    private boolean isFragmentStateValid() {
        return getActivity() != null && !isDetached();
    }

    @Override
    public void onRefreshStarted() {
        setRefreshing();
    }

    @Override
    public void onRefreshFinished() {
        if (isFragmentStateValid()) {
            onRefreshCompleted();
        }
    }

    @Override
    public void onFetchNextPageStarted() {
        showLoadingView();
    }

    @Override
    public void onFetchNextPageFinished() {
        if (isFragmentStateValid()) {
            onRequestCompleted();
        }
    }

    @Override
    public void onRequestFailure(boolean retryable) {
        if (isFragmentStateValid()) {
            // Clears the indicators first, so the error text can show as the empty view;
            // showEmptyContentViewIfNecessary presumably offers a retry, unlike the NoRetry
            // variant used elsewhere.
            removeRequestViewsAndActions();
            showEmptyContentViewIfNecessary(R.string.generic_network_error);
        }
    }

    @Override
    public void fetchNextPage() {
        pagingDataSource.fetchNextPage();
    }

    @Override
    public boolean isLastPage() {
        return pagingDataSource.isLastPage();
    }

    @Override
    public boolean isFetchingPosts() {
        // Reads the fetching state from the visible indicators, not from the data source.
        return ptrListView.isRefreshing() || isLoadingViewVisible();
    }

    @Override
    public boolean canFetchNextPage() {
        // Paging is blocked on an empty source or while the empty view shows, so an empty list can
        // only be filled by a refresh.
        return !isLastPage() && !isFetchingPosts() && !isEmptyViewVisible()
                && !pagingDataSource.isEmpty();
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        // Forwards scroll state to the adapter, which the scroll listener reaches through this
        // interface method.
        getAdapter().onScrollStateChanged(scrollState);
    }

    public abstract PagingDataSource<T> getPagingDataSource();
    public abstract int getStartIndex(ListView listView);
}
