/*
 * Lays out the active filters as text bubbles wrapped into horizontal rows, shows an empty view
 * when there are none, and shows an optional total-count label. setFilters stores the list and
 * posts the rebuild, because wrapping needs the container's measured width. updateBubbles clears
 * the rows and, when there is width and at least one filter, refills them through addBubbles.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.models.filters.Filter;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.utils.U;

public class FiltersBubbleView extends LinearLayout 
{

	private FilterList filters;
	private View emptyTextView; 
	private ViewGroup bubblesContainer;
	
	private int bubbleMargin;
	
	private TextView totalCountTextView;
	private int totalItemsStringResId = R.plurals.number_of_users_showing;
	
	public FiltersBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bubbleMargin = (int)(4 * U.getDP(context));
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		emptyTextView = findViewById(R.id.empty_text_view);
		bubblesContainer = (ViewGroup)findViewById(R.id.bubbles_container);
		totalCountTextView = (TextView)findViewById(R.id.total_count);
	}
	
	public void setTotalItemsStringResId(int resId)
	{
		totalItemsStringResId = resId;
	}


	public void setTotalCount(int count)
	{
		// The plural form is chosen by count, and count is also the format argument; a zero or
		// negative count hides the label.
		String text = getResources().getQuantityString(totalItemsStringResId, count, count);
		totalCountTextView.setText(text);
		totalCountTextView.setVisibility(count <= 0 ? GONE : VISIBLE);
	}
	
	public void setFilters(FilterList filters)
	{
		this.filters = filters;
		
		post(new Runnable() { 
			public void run() 
			{
				updateBubbles();
			}
		});
	}
	
	final void updateBubbles()
	{
        boolean hasFilters = filters != null && filters.size() > 0;
        emptyTextView.setVisibility(hasFilters ? GONE : VISIBLE);
        bubblesContainer.setVisibility(!hasFilters ? GONE : VISIBLE);
        
        bubblesContainer.removeAllViews();
        // With zero width no row could be sized, so the container stays empty until updateBubbles
        // runs again.
        if (!hasFilters || getWidth()<=0) return;
        
        addBubbles(filters);
	}
	
	private void addBubbles(FilterList filters)
	{	
		Rect rect = new Rect();
        LinearLayout layout = addBubbleRow();
        int sizeSoFar = 0;
        for (Filter filter : filters) 
		{
        	TextView bubble = (TextView)(LayoutInflater.from(getContext()).inflate(R.layout.filter_bubble, layout, false));
        	String text = filter.getDisplayTitle();
        	bubble.setText(text);
        	
        	bubble.getPaint().getTextBounds(text, 0, text.length(), rect);
        	// Width is estimated from the text bounds plus horizontal padding, without measuring
        	// the inflated bubble.
        	int width = rect.width() + bubble.getPaddingLeft() + bubble.getPaddingRight();
        	
        	// Greedy wrapping: the room check adds two margins, but the running total adds one per
        	// bubble. Example with a 300px container, 8px margin and three 100px bubbles: 116 and
        	// 224 fit (totals 108 and 216), and the third needs 332, so it starts a new row.
        	if (sizeSoFar + width + bubbleMargin * 2 > bubblesContainer.getWidth())
        	{
        		layout = addBubbleRow();
        		sizeSoFar = 0;
        	}
        	sizeSoFar += width + bubbleMargin;

        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	// Margins go on top, bottom and right only, and the right one is the single margin
        	// counted in sizeSoFar.
        	params.setMargins(0, bubbleMargin, bubbleMargin, bubbleMargin);
        	layout.addView(bubble, params);
		}		
	}
	
	private LinearLayout addBubbleRow()
	{
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Rows fill the container's width and stack inside it; addBubbles always starts with one
		// row.
		bubblesContainer.addView(layout, params);
		return layout;
	}

}
