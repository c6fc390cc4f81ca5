/*
 * Signs a user in through Facebook and then into the app's own API. The login button starts the
 * Facebook SDK flow, whose result returns through onActivityResult into the callback manager. On
 * success the school data is refreshed, then the Facebook token is exchanged for an app user,
 * which is stored before MySchoolsActivity opens and this screen finishes. Cancel, error or a
 * failed refresh or authorization stops the button's loading state so the user can try again.
 */
package com.zallenex.schoolsapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.datastores.SchoolDataSource;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.FBAccessToken;
import com.zallenex.schoolsapp.utils.TrackerHelper;
import com.zallenex.schoolsapp.views.LoadingButton;

import java.util.Arrays;

public class FacebookAuthActivity extends BaseActivity {

    /**
     * Created in onCreate before any login can start, because onActivityResult forwards every
     * result to it.
     */
    private CallbackManager callbackManager;
    LoadingButton loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_auth);

        loginButton = (LoadingButton) findViewById(R.id.login_button);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays loading through the Facebook step, the school refresh and authorization;
                // each failure path turns it off.
                loginButton.setIsLoading(true);
                LoginManager.getInstance().logInWithReadPermissions(FacebookAuthActivity.this, Arrays.asList("public_profile", "user_friends"));
            }
        });

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                signInToSchoolsApp();
            }

            @Override
            public void onCancel() {
                loginButton.setIsLoading(false);
            }

            @Override
            public void onError(FacebookException exception) {
                loginButton.setIsLoading(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerHelper.with(this).trackView("Facebook Auth");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the FacebookCallback registered in onCreate would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

     public void signInToSchoolsApp() {
        SchoolDataSource dataSource = new SchoolDataSource(this);
        // School data must load successfully before authorization is attempted; a failed refresh
        // ends the sign-in here.
        dataSource.scheduleRefresh(new SchoolDataSource.CallbackListener() {
            @Override
            public void onComplete(boolean success) {
                if (success) {
                    authorize();
                } else {
                    loginButton.setIsLoading(false);
                }
            }
        });
    }

    final void authorize() {
        ApiProvider.getPublicApi().userAuthorize(FBAccessToken.getToken(),
                new ActivityCallback<User>(FacebookAuthActivity.this) {
                    @Override
                    protected void success(User data) {
                        // Stores the returned user before starting the next screen.
                        setUser(data);
                        Intent intent = new Intent(FacebookAuthActivity.this, MySchoolsActivity.class);
                        // Tells MySchoolsActivity it was opened right after login.
                        intent.putExtra(MySchoolsActivity.KEY_FROM_LOGIN, true);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so Back does not
                        // return to it.
                        finish();
                    }

                    @Override
                    public void failure() {
                        super.failure();
                        loginButton.setIsLoading(false);
                    }
                });
    }
}
