/*
 * Lets a downward drag on one view pull another view's content down, by scrolling it to a negative
 * y of up to maxSlide pixels, and springs it back when the finger lifts. onTouch tracks the drag
 * start and the last position. slide applies the scroll and reports progress to the listener.
 * startViewResetAnimation animates back to 0 and ignores touches while it runs.
 */
package com.zallenex.schoolsapp.views;

import android.view.MotionEvent;
import android.view.View;

import com.zallenex.schoolsapp.animations.EmptyAnimation;

public class ViewSlider implements View.OnTouchListener {


    /**
     * -1 marks that no drag position is recorded.
     */
    private float downY = -1, lastY = -1;
    private View view;
    private int maxSlide;
    private ViewSliderListener viewSliderListener;
    boolean isTouchable = true;

    public ViewSlider(View listeningTo, View scrollableView) {
        listeningTo.setOnTouchListener(this);
        view = scrollableView;
    }

    public void setMaxSlide(int maxSlide) {
        this.maxSlide = maxSlide;
    }

    public void setViewSliderListener(ViewSliderListener viewSliderListener) {
        this.viewSliderListener = viewSliderListener;
    }

    private void startViewResetAnimation() {
        isTouchable = false;
        final float startYScroll = view.getScrollY();
        final EmptyAnimation emptyAnimation = new EmptyAnimation(150);
        emptyAnimation.setEmptyAnimationListener(new EmptyAnimation.EmptyAnimationListener() {
            @Override
            public void onApplyTransformation(float interpolatedTime) {
                slide(startYScroll * (1 - interpolatedTime));
            }

            @Override
            public void onAnimationEnd() {
                isTouchable = true;
            }
        });
        view.startAnimation(emptyAnimation);
    }

    final void slide(float diff) {
        view.scrollTo(0, (int) diff);
        if (viewSliderListener != null) {
            // The percentage works out to -diff / maxSlide: with maxSlide 200 and diff -50 it is 1
            // - 150 / 200 = 0.25.
            viewSliderListener.onSlide(diff, (maxSlide > 0) ? 1 - (diff + maxSlide) / maxSlide : 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isTouchable)
            return false;
        // An unset lastY, as after ACTION_UP, makes any event start a new drag just like
        // ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN || lastY == -1) {
            downY = lastY = event.getY();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            lastY = downY = -1;
            if (v.getScrollY() <= 0)
                startViewResetAnimation();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && (viewSliderListener == null || viewSliderListener.canSlide())) {
            if (downY == -1)
                downY = lastY;
            float diff = downY - event.getY();
            // When the finger is at or above its start point and moving up, the slide is undone,
            // the drag start is cleared and the event is left to the content.
            if (diff >= 0 && event.getY() <= lastY) {
                slide(0);
                lastY = event.getY();
                downY = -1;
                return false;
            }
            // Clamps the pull: with downY 100, y 400 and maxSlide 200, diff is -300 and the scroll
            // stops at -200.
            slide(-diff > maxSlide ? -maxSlide : diff);
            lastY = event.getY();
            return true;
        } else {
            lastY = event.getY();
            downY = -1;
            return false;
        }
    }

    public interface ViewSliderListener {
        public void onSlide(float diff, float percentage);

        public boolean canSlide();
    }
}
