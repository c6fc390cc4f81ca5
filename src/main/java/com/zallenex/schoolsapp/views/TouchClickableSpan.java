/*
 * Gives a clickable span in a TextView a pressed highlight that follows touch callbacks. onDown
 * sets the pressed background color and onUp and onCancel clear it. Any actual change invalidates
 * the owning TextView, so updateDrawState runs again with the new color. A click goes to an
 * optional OnSpanClickListener.
 */
package com.zallenex.schoolsapp.views;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class TouchClickableSpan extends ClickableSpan implements EllipsizingTextView.OnSpanTouchListener {

    private static final String TAG = TouchClickableSpan.class.getSimpleName();

    private TextView textView;
    /**
     * 0 is a transparent color int, so the span draws no background until it is pressed.
     */
    private int backgroundColor = 0;
    /**
     * Stays 0 until setPressedBackgroundColor is called, so by default a press shows no visible
     * highlight.
     */
    private int pressedBackgroundColor = 0;
    private int textColor = 0xFF000000;

    private OnSpanClickListener onSpanClickListener;

    public TouchClickableSpan(TextView textView) {
        // The TextView is required because every background change may call invalidate on it.
        if (textView == null) {
            throw new RuntimeException("Must supply a non-null TextView");
        }

        this.textView = textView;
    }

    @Override
    public void onClick(View widget) {
        if (onSpanClickListener != null) {
            onSpanClickListener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.bgColor = backgroundColor;
        ds.setColor(textColor);
    }

    /**
     * Redraws only when the color differs from the current one, so repeated onUp or onCancel calls
     * while already transparent trigger no redraw.
     */
    private void setBackgroundColor(int backgroundColor) {
        int originalBackgroundColor = this.backgroundColor;
        this.backgroundColor = backgroundColor;

        if (originalBackgroundColor != this.backgroundColor) {
            textView.invalidate();
        }
    }

    @Override
    public void onDown() {
        setBackgroundColor(pressedBackgroundColor);
    }

    @Override
    public void onUp() {
        // A transparent background removes the pressed highlight.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onCancel() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setOnSpanClickListener(OnSpanClickListener onSpanClickListener) {
        this.onSpanClickListener = onSpanClickListener;
    }

    public OnSpanClickListener getOnSpanClickListener() {
        return onSpanClickListener;
    }

    public int getCurrentBackgroundColor() {
        return backgroundColor;
    }

    public void setPressedBackgroundColor(int pressedBackgroundColor) {
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    /**
     * Does not invalidate; the new color shows on the TextView's next redraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public interface OnSpanClickListener {
        void onClick();
    }
}
