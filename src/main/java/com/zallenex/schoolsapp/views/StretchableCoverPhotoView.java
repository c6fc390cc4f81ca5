package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A CoverPhotoView that, when a photo is present, dims it with a black layer limited to the top
 * canvasHeight pixels. transparencyRatio scales the layer's alpha. Both setters redraw the view.
 */
public class StretchableCoverPhotoView extends CoverPhotoView {

    private float transparencyRatio = 1f;
    private int canvasHeight;

    public StretchableCoverPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(hasPhoto) {
            // canvasHeight is 0 until setCanvasHeight runs, so nothing is dimmed before then.
            canvas.clipRect(0, 0, canvas.getWidth(), canvasHeight);
            // The alpha is 180 times the ratio: a ratio of 1 gives 180 out of 255, 0.5 gives 90,
            // and 0 draws nothing.
            canvas.drawARGB((int)(180 * transparencyRatio), 0, 0, 0);
        }
    }

    @Override
    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
        invalidate();
    }

    public void setTransparencyRatio(float transparencyRatio) {
        this.transparencyRatio = transparencyRatio;
        invalidate();
    }
}
