// Stand-in for the Android support library's LinearLayoutManager: stacks a RecyclerView's items
// top to bottom, each as wide as the list.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The context is ignored and items always run vertically, top to bottom, unlike the library's
     * class, which also supports horizontal and reversed layouts; every child is measured and
     * placed, not only those on screen.
     */
    public LinearLayoutManager(Context context) {
    }

    @Override
    int measureChildren(RecyclerView parent, int widthMeasureSpec) {
        int height = 0;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = insetsOf(child);
            int horizontal = parent.getPaddingLeft() + parent.getPaddingRight() + insets.left + insets.right
                    + lp.leftMargin + lp.rightMargin;
            child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, horizontal, lp.width),
                    ViewGroup.getChildMeasureSpec(unspecified, 0, lp.height));
            height += insets.top + lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin + insets.bottom;
        }
        return height;
    }

    @Override
    void layoutChildren(RecyclerView parent) {
        int top = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = insetsOf(child);
            int left = parent.getPaddingLeft() + insets.left + lp.leftMargin;
            top += insets.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin + insets.bottom;
        }
    }
}
