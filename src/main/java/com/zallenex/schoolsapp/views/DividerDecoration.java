/*
 * Draws a divider under each RecyclerView item. getItemOffsets reserves space below every child
 * equal to the divider drawable's intrinsic height, and onDraw paints the drawable into that strip
 * across the child's decorated width. The drawable is loaded from the first view's resources and
 * cached for later calls.
 */
package com.zallenex.schoolsapp.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallenex.schoolsapp.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable drawable;

    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable drawable = getDrawable(child);
            // The bounds run from the decorated bottom minus the divider height down to the
            // decorated bottom, which is the strip getItemOffsets added below the child.
            drawable.setBounds(layoutManager.getDecoratedLeft(child), layoutManager.getDecoratedBottom(child) - getDividerHeight(child), layoutManager.getDecoratedRight(child), layoutManager.getDecoratedBottom(child));
            drawable.draw(c);
        }
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = getDividerHeight(view);
    }

    private Drawable getDrawable(View view) {
        if (this.drawable == null) {
            this.drawable = view.getContext().getResources().getDrawable(R.drawable.divider);
        }
        return this.drawable;
    }

    private int getDividerHeight(View view) {
        return getDrawable(view).getIntrinsicHeight();
    }
}
