/*
 * An abstract card that shows one content view chosen by a subclass from the current state of its
 * PseudoItem. setPseudoItem stores the model and runs updateView, which asks getViewForState for a
 * view, swaps it into the content container and hides the whole card when there is none. setState
 * writes the new state to the model and redraws only when the state actually changed.
 * ProgressViewCallback overlays a progress indicator on the content while a request runs.
 * setPseudoItem must come before setState or getState, because both dereference pseudoItem.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.PseudoItem;
import com.zallenex.schoolsapp.interfaces.PseudoItemListener;

public abstract class PseudoItemView extends RelativeLayout {

    public PseudoItem pseudoItem;
    public PseudoItemListener pseudoItemListener;

    private ViewGroup cardView;
    private ViewGroup contentParentView;
    private View progressIndicator;

    public PseudoItemView(Context context) {
        super(context);
        inflateView();
        // The card stays hidden until the first updateView produces a content view.
        setPseudoItemVisibility(GONE);
    }

    private void inflateView() {
        // The layout is inflated without attaching it, then added explicitly, so cardView holds
        // the inflated root itself and not this view.
        cardView = getContainer();
        addView(cardView);
        contentParentView = (ViewGroup) cardView.findViewById(R.id.pseudo_item_content);
        progressIndicator = cardView.findViewById(R.id.pseudo_item_progress_indicator);
        progressIndicator.setVisibility(GONE);
    }

    private void showView(View view) {
        // At most one child is kept, so getContentView, which reads index 0, always returns the
        // view that is current.
        contentParentView.removeAllViews();
        if(view != null) {
            contentParentView.addView(view);
        }
    }

    public void setPseudoItem(PseudoItem pseudoItem) {
        this.pseudoItem = pseudoItem;

        updateView();

    }

    public void updateView() {
        showView(getViewForState(getState()));
        // The card is visible only when getViewForState returned a non-null view.
        setPseudoItemVisibility(getContentView() == null ? GONE : VISIBLE);
    }

    public void setState(Object state) {
        setState(state, true);
    }

    public void setState(Object state, boolean updateView) {
        // state must be non-null because equals is called on it. A state equal to the current one
        // does nothing. Passing false for updateView stores the state without redrawing.
        if(!state.equals(pseudoItem.getState())) {
            pseudoItem.setState(state);
            if(updateView) {
                updateView();
            }
        }
    }

    public Object getState() {
        return pseudoItem.getState();
    }

    private void showProgressIndicator() {
        progressIndicator.setVisibility(VISIBLE);
        hideContent();
    }

    private void hideProgressIndicator() {
        progressIndicator.setVisibility(GONE);
        showContent();
    }

    protected void setPseudoItemVisibility(int visibility) {
        cardView.setVisibility(visibility);
    }

    private ViewGroup getContainer() {
        return (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, false);
    }

    /**
     * An overriding layout must contain pseudo_item_content and pseudo_item_progress_indicator, or
     * inflateView fails on a null view.
     */
    protected int getLayoutResId() {
        return R.layout.pseudo_item_view;
    }

    public void setColor(int colorResId) {
        cardView.setBackgroundResource(colorResId);
    }

    private void setHeaderContainerVisible() {
        cardView.findViewById(R.id.pseudo_item_header_container).setVisibility(VISIBLE);
    }

    public void setHeaderIcon(int iconResId) {
        ImageView headerImageView = (ImageView) cardView.findViewById(R.id.pseudo_item_header_icon);
        headerImageView.setImageResource(iconResId);
        setHeaderContainerVisible();
    }

    public void setHeaderTitle(int textResId) {
        TextView headerTextView = (TextView) cardView.findViewById(R.id.pseudo_item_header_title);
        headerTextView.setText(textResId);
        setHeaderContainerVisible();
    }

    private void showContent() {
        contentParentView.setVisibility(VISIBLE);
    }

    private void hideContent() {
        // INVISIBLE keeps the content's space, so the card does not shrink while the progress
        // indicator shows.
        contentParentView.setVisibility(INVISIBLE);
    }

    public View getContentView() {
        // Returns null when no content view is shown.
        return contentParentView.getChildAt(0);
    }

    protected abstract View getViewForState(Object state);

    /**
     * Creating the callback shows the progress indicator at once. completed hides it again and
     * shows the content, so one instance should cover exactly one request.
     */
    public class ProgressViewCallback<T> extends ActivityCallback<T> {

        public ProgressViewCallback(Context context) {
            super(context);
            showProgressIndicator();
        }

        @Override
        public void completed() {
            hideProgressIndicator();
        }
    }

    public void setPseudoItemListener(PseudoItemListener pseudoItemListener) {
        this.pseudoItemListener = pseudoItemListener;
    }
}
