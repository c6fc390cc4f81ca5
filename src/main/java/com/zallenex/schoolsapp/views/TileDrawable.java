/*
 * A ShapeDrawable filled with one color as a rectangle with the same rounded radius on every
 * corner.
 */
package com.zallenex.schoolsapp.views;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public class TileDrawable extends ShapeDrawable {

    public TileDrawable(float radius, int color) {
        // The eight values are x and y radii for the four corners. A null inset leaves the shape
        // fully filled.
        float[] cornerRadii = new float[8];
        Arrays.fill(cornerRadii, radius);
        setShape(new RoundRectShape(cornerRadii, null, null));
        getPaint().setColor(color);
    }
}
