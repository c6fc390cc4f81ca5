/*
 * Wraps the ellipsizing text view so that a tap, or a call to toggleExpansion, switches between
 * the configured limit and no limit. The setters record the last limits and the last text.
 * toggleExpansion reads the current limit to pick the direction, applies the other value,
 * reapplies the text and reports the new state to an optional listener.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ExpandableTextView extends EllipsizingTextView
{
	/**
	 * Last limits passed through the public setters; toggleExpansion writes through super, so
	 * these remain the values to restore when collapsing.
	 */
	private int maxLines;
	private int maxCharacters;
	private CharSequence text;
	private OnExpandListener onExpandListener;
	
	public ExpandableTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void setText(CharSequence text, BufferType type)
	{
		super.setText(text, type);
		this.text = text;
	}
	
	@Override
	public void setMaxCharactersBeforeEllipsize(int numChars)
	{
		super.setMaxCharactersBeforeEllipsize(numChars);
		this.maxCharacters = numChars;
	}
	
	@Override
	public void setMaxLinesBeforeEllipsize(int numLines)
	{
		super.setMaxLinesBeforeEllipsize(numLines);
		this.maxLines = numLines;
	}
	
	public void toggleExpansion()
	{
		boolean expanded = false;
		switch (getType())
		{
			case CHARACTERS:
				// -1 characters, or Integer.MAX_VALUE lines below, is the value treated here as
				// unlimited; any other current value means collapsed, so the view expands and
				// expanded is true.
				expanded = getMaxCharactersBeforeEllipsize() != -1;
				super.setMaxCharactersBeforeEllipsize(expanded ? -1 : maxCharacters);
				break;
				
			case LINES:
				expanded = getMaxLinesBeforeEllipsize() != Integer.MAX_VALUE;
				super.setMaxLinesBeforeEllipsize(expanded ? Integer.MAX_VALUE : maxLines);
				break;
				
		
		}
		// Reapplying the stored text makes the new limit take effect; the listener then gets true
		// when the view has just expanded.
		setText(text);
		if (onExpandListener != null)
		{
			onExpandListener.onLayout(expanded);
		}
	}
	
	@Override
	public void setClickable(boolean clickable)
	{
		super.setClickable(clickable);
		init();
	}
	
	/**
	 * Called from both constructors and on every setClickable; when clickable it replaces the
	 * click listener with one that toggles, and when not clickable it leaves any existing listener
	 * in place.
	 */
	public void init() {
		if ((isClickable())){
		    setOnClickListener(new OnClickListener()		    
		    {
		    	@Override public void onClick(View view) 
		    	{
		    		toggleExpansion();
		    	}
		    });
		}
	}
	
	public void setOnExpandListener(OnExpandListener onExpandListener)
	{
		this.onExpandListener = onExpandListener;
	}
	
	public interface OnExpandListener
	{
		void onLayout(boolean expanded);
	}
}
