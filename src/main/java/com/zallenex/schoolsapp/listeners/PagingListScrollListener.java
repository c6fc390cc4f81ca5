/*
 * Scroll listener for paging lists that does two jobs. It asks the fragment for the next page when
 * few items remain beyond the visible ones, and it tracks accumulated scroll distance to post show
 * or hide events on the bus. The distance grows when content moves up and shrinks when it moves
 * down, clamped between zero and a little over the hide offset. Every scroll state change is also
 * passed on to the fragment.
 */
package com.zallenex.schoolsapp.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.zallenex.schoolsapp.bus.BusProvider;
import com.zallenex.schoolsapp.bus.Event.ListScrollEvent;
import com.zallenex.schoolsapp.interfaces.PagingListFragmentInterface;

public class PagingListScrollListener implements AbsListView.OnScrollListener {
    private static final String TAG = PagingListScrollListener.class.getSimpleName();

    public static final int ITEMS_LEFT_BEFORE_PAGE = 3;
    private final PagingListFragmentInterface feedFragment;

    // Number of pixels to scroll in order to show/hide toolbar.
    private int scrollToHideOffset;

    public PagingListScrollListener(PagingListFragmentInterface feedFragment, int scrollToHideOffset) {
        this.feedFragment = feedFragment;
        this.scrollToHideOffset = scrollToHideOffset;
    }

    private int lastTop = 0;
    private int lastVisible = 0;
    private int change = 0;
    private ListScrollEvent.State state = ListScrollEvent.State.SHOW;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        feedFragment.onScrollStateChanged(scrollState);

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Resets the baseline when a touch scroll starts, so that only this gesture's movement
            // counts.
            lastTop = view.getChildAt(0) == null ? 0 : view.getChildAt(0).getTop();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visible, int total) {
        if (feedFragment.canFetchNextPage()) {
            // Counts the items left in the paging direction: the items above for a list stacked
            // from the bottom, otherwise the items below. Example: 20 total items, first visible
            // at 15 and 4 visible leaves 1, which triggers a fetch.
            int itemsLeft = (view.isStackFromBottom() ? firstVisible : (total - firstVisible - visible));

            if (itemsLeft <= ITEMS_LEFT_BEFORE_PAGE) {
                feedFragment.fetchNextPage();
            }
        }

        View child = view.getChildAt(0);

        if (child != null) {
            int top = child.getTop();

            // A different first row has a different top, so the baseline is rebased to avoid
            // counting a false jump.
            if (firstVisible != lastVisible) {
                lastTop = top;
            }

            // Show the top view only if the accumulated scroll distance is relatively short
            ListScrollEvent.State newState;

            if (change >= scrollToHideOffset) {
                newState = ListScrollEvent.State.HIDE;
            } else {
                newState = ListScrollEvent.State.SHOW;
            }

            if (newState != state) {
                BusProvider.getInstance().post(new ListScrollEvent(newState));
            }

            // Example: an offset of 100 caps the change at 110, so once the view is hidden, about
            // 11 pixels of upward scrolling shows it again.
            int maxChange = (int) (1.1 * scrollToHideOffset);

            state = newState;
            change += (lastTop - top);
            change = Math.max(0, change);
            change = Math.min(maxChange, change);

            lastTop = top;
            lastVisible = firstVisible;
        }
    }
}
