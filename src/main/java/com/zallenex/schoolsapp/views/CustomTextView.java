/*
 * A TextView with the shared typeface setup from TypefaceHelper and subpixel text, plus a check
 * for whether its text is cut off with an ellipsis.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallenex.schoolsapp.utils.TypefaceHelper;

public class CustomTextView extends TextView {
    private static final String TAG = CustomTextView.class.getSimpleName();

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Typeface typeface = TypefaceHelper.getFont(getContext(), attrs);
        if (typeface != null) {
            setTypeface(typeface);
        }
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * Checks only the last laid-out line for ellipsized characters. With no layout yet, or a
     * layout with no lines, the answer is false.
     */
    public boolean isEllipsized() {
        Layout layout = getLayout();
        boolean isEllipsized = false;
        if (!(layout == null || layout.getLineCount() <= 0)) {
            if (layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                isEllipsized = true;
            }
        }
        return isEllipsized;
    }
}
