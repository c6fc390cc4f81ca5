/*
 * Shows a web page in a WebView, taking its URL from the KEY_URL argument and keeping a loading
 * indicator up until the page has loaded. onCreateView inflates the layout, and onViewCreated sets
 * the client, settings and user agent before it starts the load.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;

public class PollFragment extends SchoolsBaseFragment {

    public static final String KEY_URL = "key_url";

    @Override
    public String getTitle() {
        return getString(R.string.unofficial_survey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root.
        return inflater.inflate(R.layout.web_view, null);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView pageView, String url) {
                // Runs after each finished page load, and finds the indicator through the fragment
                // view captured from onViewCreated.
                view.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
                pageView.setVisibility(View.VISIBLE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Pages receive the user agent string that ApiProvider builds for this activity.
        webView.getSettings().setUserAgentString(ApiProvider.getUserAgent(getActivity()));
        // The load starts only after the client and settings above are in place. The fragment must
        // be created with a KEY_URL argument.
        webView.loadUrl(getArguments().getString(KEY_URL));
    }
}
