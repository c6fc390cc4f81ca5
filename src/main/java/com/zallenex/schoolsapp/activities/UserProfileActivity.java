/*
 * Shows a user's profile in the fragment-hosting base class, under a toolbar with up navigation.
 * It records whose profile is open and uses that id to drop clicks on the same user, so the screen
 * does not reopen itself. The id comes from the userId extra when UserBundle.validate accepts the
 * extras, and otherwise from the account for the current school.
 */
package com.zallenex.schoolsapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bundles.UserBundle;
import com.zallenex.schoolsapp.fragments.UserProfileFragment;
import com.zallenex.schoolsapp.utils.U;

public class UserProfileActivity extends LaunchFragmentActivity {
    /**
     * Id of the profile on screen; it stays 0 when there is no intent.
     */
    private long mCurrentUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (U.atLeastLollipop()) {
            toolbar.setElevation(0);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            mCurrentUserId = UserBundle.validate(bundle) ? bundle.getLong("userId") : getUserAccountForSchool().getId();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_user_profile;
    }


    @Override
    public Fragment getFragment() {
        return new UserProfileFragment();
    }

    @Override
    public void onUserClick(User user) {
        // A null user, or the user already shown, is ignored. Any other user goes to the base
        // class's click handling.
        if (user != null && user.getId() != mCurrentUserId) {
            super.onUserClick(user);
        }
    }
}
