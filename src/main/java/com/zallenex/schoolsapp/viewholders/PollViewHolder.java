/*
 * Wraps a PollPseudoItemView as the item view and hands each bound PseudoItem to it.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.PseudoItem;
import com.zallenex.schoolsapp.views.polls.PollPseudoItemView;

public class PollViewHolder extends BaseViewHolder<PseudoItem> {

    private PollPseudoItemView pseudoItemController;

    public PollViewHolder(Context context) {
        // This constructor leaves itemResId at 0; the layout comes from the overridden
        // inflateView.
        super(context);
    }

    @Override
    public View inflateView(Context context, int itemResId) {
        // The anonymous subclass supplies feed_pseudo_item as the layout. The field has no
        // initializer, so this value survives the rest of construction.
        pseudoItemController = new PollPseudoItemView(context) {
            @Override
            protected int getLayoutResId() {
                return R.layout.feed_pseudo_item;
            }
        };

        return pseudoItemController;
    }

    @Override
    protected void updateView(ViewGroup parent) {
        // All display work is done by the pseudo item view.
        pseudoItemController.setPseudoItem(object);
    }
}
