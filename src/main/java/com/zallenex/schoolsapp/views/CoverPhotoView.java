/*
 * Draws a cover photo loaded through Picasso, cropped to fill the view, or a default background
 * until a bitmap arrives. The view is its own Picasso target: load starts the request, and
 * onBitmapLoaded stores the bitmap and invalidates. onDraw crops the bitmap with getSrcRect and
 * stretches the crop over the full width and getCanvasHeight. offsetY picks which part of a
 * too-tall photo shows.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.PicassoHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CoverPhotoView extends ImageView implements Target {
    private static final String TAG = CoverPhotoView.class.getSimpleName();
    private Bitmap bitmap;
    private Paint bitmapPaint;
    protected boolean hasPhoto;
    private Drawable defaultBackground;
    private Rect dstRect;
    protected int offsetY;
    private Rect srcRect;

    public CoverPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setDither(true);
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.defaultBackground = getResources().getDrawable(R.drawable.cover_photo_default_background);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return true;
    }

    public void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            Rect sourceRect = getSrcRect(this.bitmap.getWidth(), this.bitmap.getHeight(), canvas.getWidth(), getCanvasHeight());
            this.dstRect.set(0, 0, canvas.getWidth(), getCanvasHeight());
            canvas.drawBitmap(this.bitmap, sourceRect, this.dstRect, this.bitmapPaint);
            return;
        }
        this.defaultBackground.setBounds(0, 0, canvas.getWidth(), getCanvasHeight());
        this.defaultBackground.draw(canvas);
    }

    // Crops the bitmap to the canvas aspect ratio: centered horizontally, or vertically shifted by offsetY
    private Rect getSrcRect(float bmWidth, float bmHeight, float canvasWidth, float canvasHeight) {
        float srcTop = 0.0f;
        // f compares the bitmap's aspect ratio with the canvas's. For a 400x100 bitmap on a
        // 200x100 canvas f is 2, so f becomes 0.5 and trans 100. The crop is then 100..300 wide at
        // full height, matching the canvas's 2:1.
        float f = (bmWidth * canvasHeight) / (bmHeight * canvasWidth);
        if (f > 1.0f) {
            f = 1.0f - (1.0f / f);
            float trans = ((bmWidth * 1.0f) / 2.0f) * f;
            this.srcRect.set((int) trans, 0, (int) (bmWidth - trans), (int) bmHeight);
        } else {
            // For a 100x200 bitmap on a 100x100 canvas with offsetY 50: scaledHeight is 200, the
            // offset is 50 canvas pixels, srcTop is 50 bitmap pixels, and srcBottom is 0.5*200+50
            // = 150.
            float scaledHeight = (bmHeight * canvasWidth) / bmWidth;
            srcTop = (getTopAfterFBOffset(scaledHeight, canvasHeight) * bmWidth) / canvasWidth;
            float srcBottom = (f * bmHeight) + srcTop;
            this.srcRect.set(0, (int) srcTop, (int) bmWidth, (int) srcBottom);
        }
        return this.srcRect;
    }

    protected int getCanvasHeight() {
        return getHeight();
    }

    /**
     * offsetY acts as a percentage of the height that does not fit: 0 shows the top and 100 the
     * bottom. A photo no taller than the canvas gets no shift.
     */
    protected float getTopAfterFBOffset(float fbHeight, float canvasHeight) {
        if (fbHeight >= canvasHeight) {
            return (fbHeight - canvasHeight) * this.offsetY * 0.01f;
        }
        return 0.0f;
    }

    public void load(String path) {
        PicassoHelper.loadWithExpiration(getContext(), path).into((Target) this);
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public boolean hasPhoto() {
        return this.hasPhoto;
    }

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.hasPhoto = true;
        this.bitmap = bitmap;
        invalidate();
    }

    public void onBitmapFailed(Drawable errorDrawable) {
        this.hasPhoto = false;
    }

    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
