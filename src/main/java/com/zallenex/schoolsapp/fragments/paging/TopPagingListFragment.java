/*
 * Keeps the reading position steady in a list whose newer rows are added above the visible ones,
 * and starts it at the last row after each refresh. Before the adapter changes, updateAdapter
 * records the first visible data row, its top offset and the total count. A pre-draw listener then
 * restores that row's position once the new rows are laid out. Paging from the scroll listener is
 * paused until the listener finishes.
 */
package com.zallenex.schoolsapp.fragments.paging;

import android.widget.ListView;

public abstract class TopPagingListFragment<T> extends PagingListFragment<T> {
    private static final String TAG = TopPagingListFragment.class.getSimpleName();

    /**
     * Shared with the pre-draw listener: cleared before each adapter update and set after the
     * single repositioning it allows.
     */
    boolean stateReset = false;

    @Override
    public int getStartIndex(ListView listView) {
        return listView.getCount() - 1;
    }

    @Override
    public boolean showLoadingAsFooterView() {
        return false;
    }

    @Override
    public void updateAdapter() {
        final ListView listView = getListView();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int index = firstVisiblePosition;
        int headerViewCount = listView.getHeaderViewsCount();
        int totalCount = listView.getCount();
        // A header row at the top is replaced by the first data row.
        if (index < headerViewCount) {
            index = headerViewCount;
        }
        int position = index - firstVisiblePosition;
        // The row's pixel offset from the top of the list, or 0 when it is not laid out.
        int top = position < listView.getChildCount() ? listView.getChildAt(position).getTop() : 0;

        stateReset = false;

        super.updateAdapter();

        // Prevents the repositioning scroll from triggering a next-page fetch; the pre-draw
        // listener restores the scroll listener.
        removePagingListScrollListener();

        listView.getViewTreeObserver().addOnPreDrawListener(
                new TopPagingListFragmentPreDrawListener(
                        this, listView, totalCount, index, top
                )
        );
    }

    final int getCountMinusHeaderAndFooterViews(int count) {
        return count - getListView().getFooterViewsCount() - getListView().getHeaderViewsCount();
    }
}
