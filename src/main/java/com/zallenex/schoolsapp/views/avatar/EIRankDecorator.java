/*
 * Draws a filled circle with the user's rank number in the bottom-right corner of the avatar, over
 * whatever the wrapped decorators draw.
 */
package com.zallenex.schoolsapp.views.avatar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class EIRankDecorator extends Decorator {

    private String eiRank;
    private Rect bounds = new Rect();
    private Paint paint;
    private int color;

    public EIRankDecorator(Decorator decorator, int eiRank, int background, Typeface font) {
        super(decorator);
        this.eiRank = eiRank + "";
        this.color = background;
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
        // For a 100 px wide view the radius is 20 and the center is at 80, 80, so the circle
        // touches the right and bottom edges of the square.
        float radius = view.getWidth() / 5f;
        float centerXY = view.getWidth() - radius;

        paint.setColor(color);
        canvas.drawCircle(centerXY, centerXY, radius, paint);

        paint.setTextSize(radius);
        paint.getTextBounds(eiRank, 0, eiRank.length(), bounds);

        paint.setColor(Color.WHITE);
        // Moving the baseline down by half the text's measured height centers the digits
        // vertically in the circle.
        canvas.drawText(eiRank, centerXY, centerXY + bounds.height() / 2f, paint);

    }
}
