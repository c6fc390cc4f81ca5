package com.zallenex.schoolsapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallenex.schoolsapp.activities.tutorials.TutorialActivity;
import com.zallenex.schoolsapp.utils.FBAccessToken;
import com.zallenex.schoolsapp.utils.tutorial.TutorialHelper;

/**
 * The launcher: shows no screen of its own and opens sign-in for a signed-out user, the school
 * accounts for a user without a chosen school account, the tutorial on the first run after
 * sign-in, or else the home screen.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish drops this screen, so going back from the started one does not return to it.
        startActivity(new Intent(this, getStartActivity()));
        finish();
    }

    final Class<? extends Activity> getStartActivity() {
        // The checks run in order; each later one assumes the earlier ones passed. Sign-in needs
        // both the stored user and a Facebook token.
        if (getCurrentUser() == null || FBAccessToken.getToken() == null) {
            return FacebookAuthActivity.class;
        } else if (getSchool() == null || getUserAccountForSchool() == null) {
            return MySchoolsActivity.class;
        } else if (TutorialHelper.shouldShowTutorial(this)) {
            return TutorialActivity.class;
        }
        return HomeActivity.class;
    }
}
