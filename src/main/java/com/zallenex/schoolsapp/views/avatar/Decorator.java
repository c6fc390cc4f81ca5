/*
 * Base of a decorator chain: each decorator wraps an inner one and passes height measuring and
 * drawing on to it. The innermost decorator has no inner one, so it returns the height spec
 * unchanged and draws nothing. Subclasses call super.onDraw first, so inner decorations end up
 * beneath outer ones.
 */
package com.zallenex.schoolsapp.views.avatar;

import android.graphics.Canvas;
import android.view.View;

public class Decorator {

    private Decorator viewToBeDecorated;

    public Decorator() {
    }

    public Decorator(Decorator viewToBeDecorated) {
        this.viewToBeDecorated = viewToBeDecorated;
    }

    public int onMeasureHeight(int height) {
        return (viewToBeDecorated != null) ? viewToBeDecorated.onMeasureHeight(height) : height;
    }

    public void onDraw(Canvas canvas, View view) {
        if (viewToBeDecorated != null)
            viewToBeDecorated.onDraw(canvas, view);
    }

}
