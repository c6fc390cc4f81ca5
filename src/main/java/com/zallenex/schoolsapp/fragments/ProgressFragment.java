package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;

/**
 * Fragment with three states: a progress indicator (at first), its content, or an empty text in
 * place of the content. Subclasses hand over their content with setContentView.
 */
public class ProgressFragment extends SchoolsBaseFragment {
    private View progressContainer;
    private View contentContainer;
    private FrameLayout contentFrame;
    private TextView emptyView;
    private boolean contentShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);
        progressContainer = view.findViewById(R.id.progress_container);
        contentContainer = view.findViewById(R.id.progress_content_container);
        contentFrame = (FrameLayout) view.findViewById(R.id.progress_content);
        emptyView = (TextView) view.findViewById(R.id.progress_empty);
        // Each new view starts out not shown, so the first setContentShown(true) always switches.
        contentShown = false;
        return view;
    }

    @Override
    public void onDestroyView() {
        contentShown = false;
        // The views are dropped with the view. Any setter called between here and the next
        // onCreateView throws NullPointerException.
        progressContainer = contentContainer = null;
        emptyView = null;
        contentFrame = null;
        super.onDestroyView();
    }

    public void setContentView(View view) {
        // Only one content view is kept; a new one replaces the old.
        contentFrame.removeAllViews();
        // A content view kept across view re-creation is first taken out of its old frame.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentFrame.addView(view);
    }

    public void setEmptyText(int resId) {
        setEmptyText(getString(resId));
    }

    public void setEmptyText(CharSequence text) {
        emptyView.setText(text);
    }

    public void setContentShown(boolean shown) {
        setContentShown(shown, true);
    }

    public void setContentShownNoAnimation(boolean shown) {
        setContentShown(shown, false);
    }

    private void setContentShown(boolean shown, boolean animate) {
        // A repeated call with the same state does nothing and replays no animation.
        if (contentShown == shown) {
            return;
        }
        contentShown = shown;
        View in = shown ? contentContainer : progressContainer;
        View out = shown ? progressContainer : contentContainer;
        if (animate) {
            out.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            in.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        } else {
            out.clearAnimation();
            in.clearAnimation();
        }
        // The visibility switch happens with or without animation; the animation only changes how
        // it looks.
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }

    /**
     * The empty text takes the content's place; it also ends the progress state, so a failed load
     * shows its text rather than a spinner.
     */
    public void setContentEmpty(boolean empty) {
        if (empty) {
            // Shown without animation.
            setContentShownNoAnimation(true);
        }
        // Exactly one of the empty text and the content frame is visible. Passing false does not
        // leave the progress state, so a caller still showing progress must call
        // setContentShown(true) too.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        contentFrame.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
