/*
 * Adds a Staff label under the avatar: it raises the measured height to make room, then draws a
 * colored band with white text across the bottom.
 */
package com.zallenex.schoolsapp.views.avatar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class StaffBadgeDecorator extends Decorator {

    private Rect bounds = new Rect();
    private Paint paint;
    private int color;

    public StaffBadgeDecorator(Decorator decoratorStack, int color, Typeface font) {
        super(decoratorStack);
        this.color = color;
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
    }

    @Override
    public int onMeasureHeight(int height) {
        int superHeight = super.onMeasureHeight(height);
        int size = View.MeasureSpec.getSize(superHeight);
        // Adds one sixth to the height and keeps the spec's mode: a size of 120 becomes 140.
        int newHeight = (int) (size * 7 / 6f);
        return View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.getMode(superHeight));
    }

    @Override
    public void onDraw(Canvas canvas, View view) {
        super.onDraw(canvas, view);
        // This is the extra height below the square image: width 120 and height 140 give 20.
        float bufferSpace = view.getHeight() - view.getWidth();
        float widthPadding = view.getWidth() * 3f / 4;

        float left = (view.getWidth() - widthPadding) / 2f;
        float right = view.getWidth() - left;

        paint.setColor(color);
        // The band spans the middle three quarters of the width, 15 to 105 for width 120. It
        // starts twice the buffer above the bottom, so it overlaps the lower part of the image.
        canvas.drawRect(left, view.getHeight() - bufferSpace * 2f, right, view.getHeight(), paint);

        paint.setTextSize(bufferSpace * 1.4f);
        paint.setColor(Color.WHITE);
        paint.getTextBounds("Staff", 0, "Staff".length(), bounds);
        // The baseline is moved down by half the text height, so the label centers on the line one
        // buffer above the bottom.
        canvas.drawText("Staff", view.getWidth() / 2f, view.getHeight() - bufferSpace + bounds.height() / 2f, paint);
    }
}
