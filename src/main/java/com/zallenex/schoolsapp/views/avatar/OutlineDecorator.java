/*
 * Draws a colored ring around the avatar, over the wrapped decorators.
 */
package com.zallenex.schoolsapp.views.avatar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class OutlineDecorator extends Decorator {

    private Paint paint;

    public OutlineDecorator(Decorator decoratorStack, int color) {
        super(decoratorStack);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas, View view) {
        super.onDraw(canvas, view);
        float strokeWidth = view.getWidth() / 20f;
        float center = view.getWidth() / 2f;
        paint.setStrokeWidth(strokeWidth);
        // Shrinking the radius by half the stroke keeps the ring inside the view: width 100 gives
        // a 5 px stroke on a 47.5 px circle, which reaches exactly to the edge.
        canvas.drawCircle(center, center, center - strokeWidth / 2f, paint);
    }
}
