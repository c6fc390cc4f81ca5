package com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * A ListView that maintains a header pinned at the top of the list. The pinned header can be pushed up and dissolved as needed.
 */
public class SectionListView extends ListView implements ListView.OnScrollListener {

    private SectionAdapter mSectionAdapter;

    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only a SectionAdapter can drive the pinned header and section navigation; a null adapter
        // also fails this check and then throws NullPointerException building the message.
        if (adapter instanceof SectionAdapter == false)
            throw new IllegalArgumentException(
                    "The adapter needds to be of type "
                            + SectionAdapter.class + " and is "
                            + adapter.getClass());

        // Checked before setListView, which attaches the optional sidebar drag view to this
        // RelativeLayout parent.
        if (getParent() instanceof RelativeLayout == false) {
            throw new IllegalStateException(
                    "Section List should have RelativeLayout as parent!");
        }
        this.mSectionAdapter = (SectionAdapter) adapter;
        mSectionAdapter.setListView(this);
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pinned header is drawn after the children so it overlays the top rows.
        super.dispatchDraw(canvas);
        if (mSectionAdapter != null) {
            mSectionAdapter.drawPinnedHeader(canvas);
        }
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // The sidebar thumb is positioned proportionaly to the
        // range - offset - extent values. Because we'll add our
        // vertical scroll offset to the final position, we
        // necessarily need to increase the offset by the same factor.
        float factor =
                (float) super.computeVerticalScrollRange() / (float) this.getHeight();
        float computeVerticalScrollOffset = super.computeVerticalScrollOffset();
        // Before setAdapter there is no adapter offset to add.
        return (int) (factor * (mSectionAdapter == null ? 0 : mSectionAdapter.getVerticalScrollBarOffset()) + computeVerticalScrollOffset);
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The sidebar thumb is positioned proportionaly to the
        // range - offset - extent values. Because we'll add our
        // vertical scroll offset to the final position, we
        // necessarily need to increase the extent by the same factor.
        float factor =
                (float) super.computeVerticalScrollRange() / (float) this.getHeight();
        float computeVerticalScrollRange = super.computeVerticalScrollRange();
        // The range grows by twice the offset, matching the offset added at both the top and the
        // bottom.
        return (int) (factor * ( 2 * (mSectionAdapter == null ? 0 : mSectionAdapter.getVerticalScrollBarOffset())) + computeVerticalScrollRange);
    }

    /**
     * Every scroll reports the first visible row so the pinned header tracks the current section.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mSectionAdapter != null) {
            mSectionAdapter.updatePinnedHeader(firstVisibleItem,
                    visibleItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public interface VerticalScrollBarOffset
    {
        /**
         * A given linked adapter can supply additional vertical space along
         * with the pinned header to compute proper metrics. This value is the
         * sum of the vertical space to the top and vertical space to the
         * bottom.
         * 
         * @return Return the size of the vertical space padding added by this
         *         adapter.
         */
        int getVerticalScrollBarOffset();
    }
}
