/*
 * An Animation that changes nothing on its own: each frame it passes the interpolated time to an
 * optional EmptyAnimationListener and reports the end to it as well, so callers apply their own
 * per-frame changes.
 */
package com.zallenex.schoolsapp.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class EmptyAnimation extends Animation implements Animation.AnimationListener {
	public static interface EmptyAnimationListener {
		void onApplyTransformation(float interpolatedTime);
		void onAnimationEnd();
	}

	private EmptyAnimationListener emptyAnimationListener;

	public EmptyAnimation(long duration) {
		setDuration(duration);
		// Registers itself as its own listener so the end event can be forwarded; a later
		// setAnimationListener call replaces this, and onAnimationEnd is then no longer passed on.
		setAnimationListener(this);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		if (emptyAnimationListener != null) {
			emptyAnimationListener.onApplyTransformation(interpolatedTime);
		}
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	public void setEmptyAnimationListener(EmptyAnimationListener emptyAnimationListener) {
		this.emptyAnimationListener = emptyAnimationListener;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (emptyAnimationListener != null) {
			emptyAnimationListener.onAnimationEnd();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
