/*
 * Wraps a PseudoItemViewController as the item view and passes each bound PseudoItem to it.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.PseudoItem;
import com.zallenex.schoolsapp.views.roommates.PseudoItemViewController;

public class RoommateFinderViewHolder extends BaseViewHolder<PseudoItem> {

	/**
	 * Assigned inside inflateView during the base constructor; it has no initializer, which would
	 * overwrite it.
	 */
	private PseudoItemViewController pseudoItemViewController;

	public RoommateFinderViewHolder(Context context) {
		super(context);
	}

	@Override
	public View inflateView(Context context, int itemResId) {
		// The anonymous subclass sets the layout to feed_pseudo_item; the item id given to
		// inflateView is ignored.
		pseudoItemViewController = new PseudoItemViewController(context) {
			@Override
			protected int getLayoutResId() {
				return R.layout.feed_pseudo_item;
			}
		};
		return pseudoItemViewController;
	}

	@Override
	protected void updateView(ViewGroup parent) {
		// Rendering is left entirely to the controller.
		pseudoItemViewController.setPseudoItem(object);
	}
}
