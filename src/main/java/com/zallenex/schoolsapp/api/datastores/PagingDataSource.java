/*
 * Adds cursor-style paging to BaseDataSource. fetchNextPage and scheduleRefresh check that the
 * parent activity is alive, notify the listener and call startRequest(refresh, pageStart), which
 * subclasses override to call their endpoint with a PagingCallback. That callback replaces the
 * list on refresh or appends on a next page, then stores the response's pageStart and isLastPage
 * for the following request. lastRefresh, shared by the source and its callbacks, lets a callback
 * spot a next-page response made stale by a later refresh.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.PagingList;
import com.zallenex.schoolsapp.interfaces.PagingListRequestListener;

import retrofit.RetrofitError;

public class PagingDataSource<T> extends BaseDataSource<T> {

    /**
     * Cursor from the last accepted response; null before any load and after clear.
     */
    private String pageStart;
    private boolean isLastPage = false;
    protected PagingListRequestListener listener;
    /**
     * Updated only by refresh responses.
     */
    private int totalCount;
    /**
     * Time in milliseconds of the last successful refresh; zero after clear.
     */
    private long lastRefresh;

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    public String getPageStart() {
        return pageStart;
    }

    public void setLastRefresh(long lastRefresh) {
        this.lastRefresh = lastRefresh;
    }

    public long getLastRefresh() {
        return lastRefresh;
    }

    public void registerRequestListener(PagingListRequestListener listener) {
        this.listener = listener;
    }

    public void unregisterRequestListener() {
        listener = null;
    }

    protected void onFetchNextPageStarted() {
        if (listener != null) {
            listener.onFetchNextPageStarted();
        }
    }

    protected void onFetchNextPageFinished() {
        if (listener != null) {
            listener.onFetchNextPageFinished();
        }
    }

    protected void onRefreshStarted() {
        if (listener != null) {
            listener.onRefreshStarted();
        }
    }

    protected void onRefreshFinished() {
        if (listener != null) {
            listener.onRefreshFinished();
        }
    }

    protected void onRequestFailure(boolean isNetworkError) {
        if (listener != null) {
            listener.onRequestFailure(isNetworkError);
        }
    }

    public void fetchNextPage() {
        if (isStateValidForRequest()) {
            onFetchNextPageStarted();
            startRequest(false);
        }
    }

    public void scheduleRefresh() {
        if (isStateValidForRequest()) {
            onRefreshStarted();
            startRequest(true);
        }
    }

    public boolean isStateValidForRequest() {
        return schoolsActivity != null && !schoolsActivity.isFinishing();
    }

    private void startRequest(boolean refresh) {
        // Refreshes always ask without a cursor, and next pages continue from the stored one.
        startRequest(refresh, refresh ? null : pageStart);
    }

    /**
     * Does nothing here; each subclass supplies its own request.
     */
    public void startRequest(boolean refresh, String pageStart) {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void clear() {
        super.clear();
        isLastPage = false;
        lastRefresh = 0;
        pageStart = null;
    }

    public PagingCallback getPagingCallback(boolean refresh) {
        return new PagingCallback(refresh);
    }

    public class PagingCallback<M extends PagingList> extends ActivityCallback<M> {
        private boolean isRefreshing;
        private long lastRefresh;

        public PagingCallback(boolean refresh) {
            // Uses the activity given to setParentActivity, so that call must come before any
            // request.
            super(schoolsActivity);
            isRefreshing = refresh;
            // Snapshot checked in success. Example: a next page is requested at lastRefresh 1000,
            // then a refresh succeeds and sets 5000; the page's response sees 1000 against 5000
            // and is dropped.
            lastRefresh = getLastRefresh();
        }

        public boolean getIsRefreshing() {
            return isRefreshing;
        }

        @Override
        public void success(M response) {
            if (isRefreshing) {
                setLastRefresh(System.currentTimeMillis());
                // A refresh rebuilds the list, so existing items go before the new page is added.
                objects.clear();
            } else if (lastRefresh != getLastRefresh()) {
                // A refresh happened after this page was requested; drop the stale page, but end the
                // listener's next-page loading state
                onFetchNextPageFinished();
                return;
            }

            onSuccess(response.getList());

            if (isRefreshing) {
                totalCount = response.getTotalCount();
                onRefreshFinished();
            } else {
                onFetchNextPageFinished();
            }

            // Stored only for accepted responses, refreshes and next pages alike.
            pageStart = response.getPageStart();
            isLastPage = response.isLastPage();
        }

        @Override
        public void failure(RetrofitError error) {
            super.failure(error);
            // The listener is told after the callback's own failure handling; a null error counts
            // as non-network.
            onRequestFailure(error != null && error.isNetworkError());
        }
    }
}
