/*
 * Scroll view that forwards each scroll position change, with itself as source, to one optional
 * listener, and allows no vertical overscroll distance.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView 
{
	public interface OnScrollChangedListener 
	{
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;

	public NotifyingScrollView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null)
			onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
	}


	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) 
	{
		this.onScrollChangedListener = onScrollChangedListener;
	}
	
    @Override 
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) 
    {
         // maxOverScrollY is replaced by 0, so the vertical overscroll range is zero, while the
         // horizontal maximum passes through unchanged.
         return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
    }
}
