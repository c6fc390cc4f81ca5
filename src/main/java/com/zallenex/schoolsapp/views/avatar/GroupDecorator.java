/*
 * Fills the avatar's width with a colored circle and writes the group size in white at its center,
 * scaling the text to fit.
 */
package com.zallenex.schoolsapp.views.avatar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class GroupDecorator extends Decorator {

    private String size;
    private Rect bounds = new Rect();
    private Paint paint;
    private int color;

    public GroupDecorator(Decorator decorator, int color, int size, Typeface font) {
        super(decorator);
        this.size = size + "";
        this.color = color;
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
    }

    @Override
    public void onDraw(Canvas canvas, View view) {
        super.onDraw(canvas, view);
        // Integer division: a 101 px width gives radius 50 and a center at 51.
        float radius = view.getWidth() / 2;
        float centerXY = view.getWidth() - radius;

        paint.setColor(color);
        canvas.drawCircle(centerXY, centerXY, radius, paint);

        // Measures at size 100, then scales the size so the text's larger dimension comes to about
        // 90% of the radius. For radius 50 and a 70 px bound at size 100, the size becomes 50 * 90
        // / 70, about 64.
        paint.setTextSize(100f);
        paint.getTextBounds(size, 0, size.length(), bounds);
        paint.setTextSize(radius * 100f * .9f / Math.max(bounds.width(), bounds.height()));
        paint.getTextBounds(size, 0, size.length(), bounds);

        paint.setColor(Color.WHITE);
        canvas.drawText(size, centerXY, centerXY + bounds.height() / 2f, paint);

    }
}
