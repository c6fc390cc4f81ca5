/*
 * Turns an incoming deep-link URI into a registration launch. It pulls a school key and a
 * verification token out of the link and starts RegistrationActivity with them when both are
 * found; it finishes itself in either outcome.
 */
package com.zallenex.schoolsapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Used to intercept deep linking URLs and handle them.
 */
public class UrlInterceptorActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        Uri data = i.getData();
        interceptMobileRegistrationUrls(data.toString());
    }

    private void interceptMobileRegistrationUrls(String url) {
        String schoolKey = null;
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("verification_key");
        if (uri.getScheme().equals("schoolsapp") && uri.getHost().equals("register")) {
            schoolKey = uri.getQueryParameter("school_key");
        } else if (uri.getHost().endsWith(".campus-portal.example") && uri.getPath().contains("portal") && token != null) {
            schoolKey = uri.getHost().replace(".campus-portal.example", "");
        } else {
            // Any other link loses its token, so the check below fails and the activity just
            // closes.
            token = null;
        }
        // A register link that lacks school_key or verification_key also ends here.
        if (schoolKey != null && token != null) {
            handleRegistration(schoolKey, token);
        } else {
            finish();
        }
    }

    private void handleRegistration(String schoolKey, String token) {
        Intent i = new Intent(this, RegistrationActivity.class);
        i.putExtra("schoolSlug", schoolKey);
        i.putExtra("registrationToken", token);
        startActivity(i);
        finish();
    }
}
