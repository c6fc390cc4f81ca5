/*
 * Draws a section header pinned at the top onto a canvas supplied by the caller, and pushes it up
 * and fades it as the compare view reaches it. The header view, compare view and pinning flag are
 * set from outside before drawPinnedHeader is called. The stored adapter position lets
 * isSameSection tell whether a given position already owns the pinned header.
 */
package com.zallenex.schoolsapp.views.pinnedheaderadapter.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PinnedHeaderView extends View {

    private final static String TAG = PinnedHeaderView.class.getSimpleName();
    private boolean shouldBePinned;
    private int mSectionFirstLinkedAdapterPosition;
    private int mFadeColor;
    private View mPinnedHeaderView;
    private View mCompareView;
    private Paint mPaintAlpha;

    public PinnedHeaderView(Context context) {
        super(context);
        // -1 stands for no header set yet.
        mSectionFirstLinkedAdapterPosition = -1;
        mFadeColor = Color.WHITE;

    }

    public void drawPinnedHeader(Canvas canvas) {
        if (mPinnedHeaderView != null && this.getVisibility() != View.GONE) {
            canvas.save();

            /*
             * If there is no view to compare, just draw it
             */
            if (mCompareView == null) {
                canvas.clipRect(0, 0, mPinnedHeaderView.getWidth(), mPinnedHeaderView.getHeight());
                mPinnedHeaderView.draw(canvas);
                canvas.restore();
            } else {
                if (mPaintAlpha == null) {
                    mPaintAlpha = new Paint();
                    mPaintAlpha.setColor(mFadeColor);
                }

                final int xClip = mCompareView.getLeft();

                //This is to aid with padding
                View parentView = ((View) mCompareView.getParent());
                final int parentTopPadding;
                if (parentView != null) {
                    parentTopPadding = parentView.getPaddingTop();
                } else {
                    parentTopPadding = 0;
                }

                final int yClip;
                final int t = mCompareView.getTop();
                // The header is shifted and faded only while the compare view's top lies within
                // one header height below the padding and pinning is not forced. For example,
                // header 100, padding 0 and top 40 give yClip -60 and alpha 255 - 255 * 0.4 = 153,
                // so only the 40 pixels above the compare view show.
                if (t < mPinnedHeaderView.getHeight() + parentTopPadding && t >= parentTopPadding && !shouldBePinned) {
                    yClip = t - mPinnedHeaderView.getHeight();
                    mPaintAlpha.setAlpha((int) (255 - 255 * ((float) t / (mPinnedHeaderView.getHeight() + parentTopPadding))));


                } else {
                    // Otherwise the header sits just below the parent's top padding with no fade
                    // overlay.
                    yClip = parentTopPadding;
                    mPaintAlpha.setAlpha(0);
                }
                canvas.clipRect(0, parentTopPadding, xClip + mPinnedHeaderView.getWidth(), yClip + mPinnedHeaderView.getHeight());
                canvas.translate(xClip, yClip);
                mPinnedHeaderView.draw(canvas);

                // A fade color of 0 skips the overlay rectangle.
                if (mFadeColor != 0)
                    canvas.drawRect(0, 0, mPinnedHeaderView.getWidth(), mPinnedHeaderView.getHeight(), mPaintAlpha);

                canvas.restore();
            }
        }
    }

    public void setPinnedHeaderView(View pinnedHeaderView, int sectionFirstLinkedAdapterPosition) {
        mPinnedHeaderView = pinnedHeaderView;
        mSectionFirstLinkedAdapterPosition = sectionFirstLinkedAdapterPosition;
    }

    public View getPinnedHeaderView() {
        return mPinnedHeaderView;
    }

    public void setCompareView(View compareView) {
        mCompareView = compareView;
    }

    public void setShouldBePinned(boolean shouldBePinned) {
        this.shouldBePinned = shouldBePinned;
    }

    public boolean isSameSection(int adapterListPosition) {
        return mSectionFirstLinkedAdapterPosition == adapterListPosition;
    }

    public void setFadeColor(int color) {
        mFadeColor = color;
    }

}
