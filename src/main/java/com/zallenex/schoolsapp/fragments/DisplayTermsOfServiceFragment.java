/*
 * Shows a school's terms of service in a WebView, with optional accept and deny buttons that
 * forward to a TermsStateListener. A progress dialog opens when the view is created and closes
 * when the page finishes loading. The HTML comes from the public API, using the API key and school
 * id from the arguments or, when those are absent, from the current account and school. The
 * hideButtons argument hides both buttons and leaves them without click handlers.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.TermsOfService;
import com.zallenex.schoolsapp.utils.TrackerHelper;

public class DisplayTermsOfServiceFragment extends SchoolsBaseFragment {
	private static final String KEY_API_KEY = "key_api_key";
	private static final String KEY_SCHOOL_ID = "key_school_id";

	public static final String KEY_HIDE_BUTTONS = "hideButtons";

	public static DisplayTermsOfServiceFragment newInstance(String apiKey, String schoolId) {
		Bundle args = new Bundle();
		args.putString(KEY_API_KEY, apiKey);
		args.putString(KEY_SCHOOL_ID, schoolId);
		DisplayTermsOfServiceFragment fragment = new DisplayTermsOfServiceFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tos, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept final so the WebView callback can close this exact dialog once loading ends.
		final ProgressDialog progressDialog = showProgressDialog();
		final WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog(progressDialog);
			}
		});
		View accept = view.findViewById(R.id.accept);
		View deny = view.findViewById(R.id.deny);
		// Arguments must exist here, and newInstance always sets them. A missing hideButtons key
		// reads as false, so the buttons show.
		if (getArguments().getBoolean(KEY_HIDE_BUTTONS)) {
			accept.setVisibility(View.GONE);
			deny.setVisibility(View.GONE);
		} else {
			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener may be unset, in which case taps do nothing.
					if (acceptTermsListener != null) {
						acceptTermsListener.accept();
					}
				}
			});
			deny.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (acceptTermsListener != null) {
						acceptTermsListener.deny();
					}
				}
			});
		}

		ApiProvider.getPublicApi().getTos(getApiKey(), getSchoolId(), new ActivityCallback<TermsOfService>(this) {
			@Override
			protected void success(TermsOfService termsOfService) {
				// Loads the raw HTML with a null base URL; onPageFinished above then closes the
				// dialog.
				webView.loadDataWithBaseURL(null, termsOfService.getHtml(), "text/html", "UTF-8", null);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackerHelper.with(getActivity()).trackView("Terms of Service");
	}

	@Override
	public String getTitle() {
		return getActivity().getResources().getString(R.string.terms_of_service);
	}

	private String getApiKey() {
		// A key present in the arguments is used even if its value is null. Only when the key is
		// absent does the account for the current school supply the value.
		return getArguments().containsKey(KEY_API_KEY) ? getArguments().getString(KEY_API_KEY) : getUserAccountForSchool().getApiKey();
	}

	private String getSchoolId() {
		return getArguments().containsKey(KEY_SCHOOL_ID) ? getArguments().getString(KEY_SCHOOL_ID) : getSchool().getSlug();
	}

	public void setAcceptTermsListener(TermsStateListener acceptTermsListener) {
		this.acceptTermsListener = acceptTermsListener;
	}

	/**
	 * The click handlers read this field at tap time, so it can be set before or after the view is
	 * created.
	 */
	TermsStateListener acceptTermsListener;

	public interface TermsStateListener {
		void accept();

		void deny();
	}
}
