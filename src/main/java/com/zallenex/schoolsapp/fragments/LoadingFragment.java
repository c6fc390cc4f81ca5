/*
 * Shows a progress indicator that can be replaced by a message. showMessage stores a string
 * resource id and, once the views exist, sets the text and hides the indicator. onViewCreated runs
 * the same setMessageText step, so a message requested before the view exists is applied as soon
 * as it is created.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;

public class LoadingFragment extends SchoolsBaseFragment{
    private TextView messageTextView;
    private ProgressBar loadingIndicator;
    /**
     * Zero, the default, means no message has been requested.
     */
    private int messageStringResId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_loading, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingIndicator = (ProgressBar) view.findViewById(R.id.fragment_loading_indicator);
        messageTextView = (TextView) view.findViewById(R.id.fragment_loading_message);
        setMessageText();
    }

    public void showMessage(int messageStringResId) {
        this.messageStringResId = messageStringResId;
        setMessageText();
    }

    private void setMessageText() {
        // Does nothing until the views are bound or while no message id is set; in both cases the
        // indicator stays visible.
        if (messageTextView != null && messageStringResId > 0) {
            messageTextView.setText(messageStringResId);
            setLoadingIndicatorVisibility(View.GONE);
        }
    }

    private void setLoadingIndicatorVisibility(int visibility) {
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(visibility);
    }
}
