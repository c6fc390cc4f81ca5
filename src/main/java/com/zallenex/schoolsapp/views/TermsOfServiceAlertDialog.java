/*
 * An AlertDialog builder that starts loading the terms HTML in its constructor and shows itself
 * only when that load succeeds, so callers don't call show. The accept button dismisses the dialog
 * and sends the acceptance for the given milestone. The listener hears about it only when that
 * request succeeds. The listener is read when the acceptance response arrives, so setting it right
 * after construction is enough.
 */
package com.zallenex.schoolsapp.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.Milestone;
import com.zallenex.schoolsapp.api.models.TermsOfService;
import com.zallenex.schoolsapp.api.models.user.UserAccount;

public class TermsOfServiceAlertDialog extends AlertDialog.Builder {
    Listener listener;

    public TermsOfServiceAlertDialog(final Activity activity, final UserAccount userAccount, final String milestone) {
        super(activity);

        final WebView webView = new WebView(activity);
        ActivityCallback<TermsOfService> callback = new ActivityCallback<TermsOfService>(activity) {
            @Override
            protected void success(TermsOfService termsOfService) {
                // The HTML is rendered as UTF-8 text/html, with no base URL and no history URL.
                webView.loadDataWithBaseURL(null, termsOfService.getHtml(), "text/html", "UTF-8", null);
                // Shows a dialog built from whatever the builder holds at that time, which
                // includes the title, view and button set in the constructor below.
                TermsOfServiceAlertDialog.this.show();
            }
        };

        // The request uses the account's API key and its school's slug; both must be non-null
        // here, because they are dereferenced while the dialog is being built.
        ApiProvider.getPublicApi().getTos(userAccount.getApiKey(), userAccount.getSchool().getSlug(), callback);

        setTitle("Terms of Service");
        setView(webView);
        setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog != null) {
                    // The dialog closes before the acceptance is sent. This code does nothing on
                    // failure, so a failed acceptance still leaves the dialog closed.
                    dialog.dismiss();
                }
                ApiProvider.getPublicApi().acceptTermsOfService(milestone, userAccount.getApiKey(), userAccount.getSchool().getSlug(), new ActivityCallback<Milestone>(activity) {
                    @Override
                    protected void success(Milestone milestone) {
                        if(listener != null) {
                            // The listener is notified only after the acceptance request succeeds.
                            listener.onSuccess();
                        }
                    }
                });
            }
        });
    }

    public TermsOfServiceAlertDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public interface Listener {
        void onSuccess();
    }
}
