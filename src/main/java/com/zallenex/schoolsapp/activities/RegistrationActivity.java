/*
 * Runs registration for one school from the slug and registration token in the intent.
 * ProcessRegistrationFragment performs the step and reports the authorized account. The school's
 * skip flag then either selects the account directly or shows the terms-of-service fragment, where
 * accepting records acceptance through the public API before selecting. Selecting passes the
 * bundled account to MySchoolsActivity and finishes; declining the terms just finishes.
 */
package com.zallenex.schoolsapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.datastores.SchoolDataSource;
import com.zallenex.schoolsapp.api.models.Milestone;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.bundles.UserAccountBundle;
import com.zallenex.schoolsapp.fragments.DisplayTermsOfServiceFragment;
import com.zallenex.schoolsapp.fragments.ProcessRegistrationFragment;
import com.zallenex.schoolsapp.utils.TrackerHelper;

public class RegistrationActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base);

        final String schoolSlug = getIntent().getStringExtra("schoolSlug");
        final String token = getIntent().getStringExtra("registrationToken");

        // The fragment is set up on the first creation. After a recreation the restored step gets
        // its listener again.
        final Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The arguments bundle is used only when a new fragment has to be created; a restored
        // ProcessRegistrationFragment keeps its own arguments.
        if (savedInstanceState == null || shown instanceof ProcessRegistrationFragment) {
            final Bundle arguments = new Bundle();
            arguments.putString("schoolSlug", schoolSlug);
            arguments.putString("registrationToken", token);

            ProcessRegistrationFragment fragment = shown instanceof ProcessRegistrationFragment ? (ProcessRegistrationFragment) shown : switchToFragment(ProcessRegistrationFragment.class, arguments);
            fragment.setUserAuthorizeListener(new ProcessRegistrationFragment.UserAuthorizeListener() {
                @Override
                public void authorized(final UserAccount userAccount) {
                    // A null account is ignored and the registration screen stays as it is.
                    if(userAccount != null) {
                        // The school is looked up by slug in the local SchoolDataSource to read
                        // its skip-terms flag.
                        if(new SchoolDataSource(RegistrationActivity.this).findBySlug(schoolSlug).shouldSkipTos()) {
                            selectAccount(userAccount);
                        } else {
                            displayTermsOfService(userAccount);
                        }
                    }
                }
            });
        } else if (shown instanceof DisplayTermsOfServiceFragment) {
            // A restored terms fragment is replaced by a fresh one built from the cached user's
            // account for the slug, so the accept and deny listeners are attached again.
            displayTermsOfService(getCurrentUser().getAccountForSchool(schoolSlug));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackerHelper.with(this).trackView("Mobile Registration");
    }

    final void displayTermsOfService(final UserAccount userAccount) {
        final DisplayTermsOfServiceFragment fragment = DisplayTermsOfServiceFragment.newInstance(userAccount.getApiKey(), userAccount.getSchool().getSlug());
        fragment.setAcceptTermsListener(new DisplayTermsOfServiceFragment.TermsStateListener() {
            @Override
            public void accept() {
                // The account is selected only after the server reply succeeds.
                ApiProvider.getPublicApi().acceptTermsOfService("tos", userAccount.getApiKey(), userAccount.getSchool().getSlug(), new ActivityCallback<Milestone>(RegistrationActivity.this) {
                    @Override
                    protected void success(final Milestone object) {
                        selectAccount(userAccount);
                    }
                });
            }

            @Override
            public void deny() {
                finish();
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    final void selectAccount(final UserAccount userAccount) {
        final Intent intent = new Intent(RegistrationActivity.this, MySchoolsActivity.class);
        // MySchoolsActivity looks for the "userAccount" extra and selects that account
        // immediately.
        intent.putExtra("userAccount", UserAccountBundle.build(userAccount));
        startActivity(intent);
        finish();
    }
}
