package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.interfaces.OnListViewChangedListener;

/**
 * A SwipeRefreshLayout holding a FrameLayout with a ListView and, stacked above it, a frame for
 * the empty view. The inner CustomListView reports its child count from before and after each
 * layout pass to an optional listener. Its setEmptyView moves the supplied view into the overlay
 * frame. canChildScrollUp lets the pull gesture start only when the list is scrolled to its very
 * top.
 */
public class PtrListView extends SwipeRefreshLayout {

    private ListView listView;
    private ViewGroup emptyView;

    private OnListViewChangedListener listener;

    public PtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.accent, R.color.primary_dark);

        FrameLayout containerView = new FrameLayout(context);
        addView(containerView, getMatchParentLayoutParams());

        // The same attrs are passed on, so XML list attributes apply to the inner list. It takes
        // the standard list id.
        listView = new CustomListView(context, attrs);
        listView.setId(android.R.id.list);
        containerView.addView(listView);

        emptyView = new FrameLayout(context);
        // The empty frame is added after the list, so it draws on top of it.
        containerView.addView(emptyView, getMatchParentLayoutParams());

        // Clears on the outer layout any padding read from the shared attrs, so that padding is
        // not applied twice.
        setPadding(0, 0, 0, 0);
    }

    private LayoutParams getMatchParentLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canChildScrollUp() {
        // An empty list returns false, so a pull may start. For example, with first visible
        // position 0 and the first child's top at -5, this returns true and the pull is not
        // intercepted.
        return listView.getChildCount() > 0 && (listView.getFirstVisiblePosition() != 0 || listView.getChildAt(0).getTop() < 0);
    }

    class CustomListView extends ListView {

        public CustomListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            // The count is read before super.onLayout, so the listener receives the counts from
            // before and after the pass.
            int childCount = getChildCount();
            super.onLayout(changed, l, t, r, b);
            if(listener != null) {
                listener.onChildCountChanged(childCount, getChildCount());
            }
        }

        @Override
        public void setEmptyView(View view) {
            // disables pull-to-refresh on the outer layout, not on the list
            PtrListView.this.setEnabled(false);
            // The frame only ever holds the most recently given view.
            emptyView.removeAllViews();
            if (view == null) {
                // No empty view: the list shows even with no rows, its headers included.
                super.setEmptyView(null);
                return;
            }
            emptyView.addView(view);
            // The frame is passed instead of the view, so ListView toggles the frame's visibility
            // against its own.
            super.setEmptyView(emptyView);
        }
    }

    public void setOnListViewChangeListener(OnListViewChangedListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * Returns the inner list that holds the rows.
     */
    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(listener);
    }
}
