/*
 * A Button that takes its typeface from the XML attributes through TypefaceHelper, keeping the
 * default when none is returned, and draws text with subpixel positioning.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.zallenex.schoolsapp.utils.TypefaceHelper;

public class CustomButton extends Button {
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Typeface typeface = TypefaceHelper.getFont(getContext(), attrs);
        if (typeface != null) {
            setTypeface(typeface);
        }
        // OR-ing keeps the paint's existing flags and adds only subpixel text.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
