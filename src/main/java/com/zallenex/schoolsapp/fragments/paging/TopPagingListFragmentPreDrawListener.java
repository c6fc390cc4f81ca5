/*
 * Restores the scroll position that TopPagingListFragment recorded before an adapter update, on
 * the first frame after rows were added above it. It repositions once and cancels that draw; on
 * the next pre-draw it removes itself and reattaches the paging scroll listener.
 */
package com.zallenex.schoolsapp.fragments.paging;

import android.view.ViewTreeObserver;
import android.widget.ListView;

class TopPagingListFragmentPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final TopPagingListFragment fragment;
    final ListView listView;
    final int countBefore;
    final int posBefore;
    final int topBefore;

    TopPagingListFragmentPreDrawListener(
            TopPagingListFragment fragment, ListView listView, int countBefore, int posBefore,
            int topBefore) {
        this.fragment = fragment;
        this.listView = listView;
        this.countBefore = countBefore;
        this.posBefore = posBefore;
        this.topBefore = topBefore;
    }

    @Override
    public boolean onPreDraw() {
        boolean result = true;
        // Shifts the saved row by the number of rows added; for example, 20 rows before, a saved
        // row of 3 and 30 rows now give 13.
        int posAfter = this.listView.getCount() - countBefore + posBefore;
        // Skips the repositioning when the list has no data rows or its last row is already
        // visible.
        if (!fragment.stateReset && fragment.getCountMinusHeaderAndFooterViews(this.listView.getCount()) > 0
            && this.listView.getLastVisiblePosition() != this.listView.getCount()-1) {
            this.listView.setSelectionFromTop(posAfter, topBefore);
            fragment.stateReset = true;
            // Returning false cancels this draw, so the pre-adjust position never shows on screen.
            result = false;
        } else {
            this.listView.getViewTreeObserver().removeOnPreDrawListener(this);
            fragment.setPagingListScrollListener();
        }
        return result;
    }
}
