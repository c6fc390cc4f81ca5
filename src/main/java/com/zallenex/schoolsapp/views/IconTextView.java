/*
 * Appends an icon, read from the TextWidget_icon attribute, after the text as an image span sized
 * to the text size. setText keeps the plain text and rebuilds one reused spannable each time, so
 * toggling visibility or setting new text never stacks icons.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;

public class IconTextView extends CustomTextView
{
	private ImageSpan imageSpan;
	private SpannableStringBuilder ssb;
	private CharSequence text;
	private boolean iconVisible;
	private Drawable icon;
	

	public IconTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextWidget);
		icon = ta.getDrawable(R.styleable.TextWidget_icon);
		ta.recycle();
		
		// iconVisible starts false, so this call flips it and reapplies any text set during super
		// construction, adding the icon.
		setIconVisible(true);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type)
	{
		this.text = text;
		
		if (ssb == null) ssb = new SpannableStringBuilder();
		ssb.clear();
		ssb.clearSpans();
		ssb.append(text);
		
		if (icon != null && iconVisible && ssb.length() > 0)
		{
			ssb.append("   ");
			int size = (int)getTextSize();
			icon.setBounds(0, 0, size, size);
			
			if (imageSpan == null) imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
	        // Three spaces are appended and only the last is covered by the span, leaving two as a
	        // gap before the icon.
	        ssb.setSpan(imageSpan, ssb.length() - 1, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); // Span the last space
		}

		super.setText(ssb, TextView.BufferType.SPANNABLE);
	}
	
	public void setIconVisible(boolean visible)
	{
		if (visible != iconVisible) 
		{
			iconVisible = visible;
			setText(text);
		}
	}
}
