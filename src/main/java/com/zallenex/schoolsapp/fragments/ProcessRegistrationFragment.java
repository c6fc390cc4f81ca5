/*
 * Completes a registration without user input by chaining three asynchronous calls. First it asks
 * Facebook for the current user's profile with the stored access token. It then confirms the user
 * with the registration token, the profile id and the school slug. Finally it authorizes with the
 * Facebook token and stores the returned user. A listener, if one is set, receives that user's
 * account for the school, and an empty Facebook response logs the user out instead.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.facebook.FacebookUserProfile;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.utils.AccountManager;
import com.zallenex.schoolsapp.utils.FBAccessToken;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.TrackerHelper;

import org.json.JSONObject;

public class ProcessRegistrationFragment extends SchoolsBaseFragment {

    Gson gson = GsonProvider.getInstance();

    UserAuthorizeListener userAuthorizeListener;
    String schoolSlug;
    String registrationToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the base class sets up the user store in onCreate and setUser at
        // the end of the chain writes to it.
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        schoolSlug = arguments.getString("schoolSlug");
        // Both values are read once from the arguments and are used later by the asynchronous
        // steps.
        registrationToken = arguments.getString("registrationToken");

        // Starts in onCreate, before any view exists. The fragment is kept when its activity is
        // recreated, so the network chain runs once and its result reaches the new listener.
        setRetainInstance(true);
        beginRegistration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_process_registration, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerHelper.with(getActivity()).trackView("Process Registration from Email");
    }

    private void beginRegistration() {
        GraphRequest meRequest = GraphRequest.newMeRequest(
                FBAccessToken.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // With no profile JSON there is nothing to confirm, so the chain ends with
                        // a logout and the listener is never called.
                        if (object == null) {
                            logout();
                        } else {
                            FacebookUserProfile profile = gson.fromJson(object.toString(),
                                    FacebookUserProfile.class);
                            // The field registrationToken is passed in as the parameter, so
                            // confirmUser uses the token read from the arguments.
                            confirmUser(profile, registrationToken);
                        }
                    }
                });
        meRequest.executeAsync();
    }

    final void logout() {
        AccountManager accountManager = new AccountManager(getActivity());
        accountManager.logout();
    }

    final void confirmUser(FacebookUserProfile profile, String registrationToken) {
        // The chain continues only from success; authorization is never requested unless the
        // confirmation succeeds.
        ApiProvider.getPublicApi().confirmUser(registrationToken, profile.getId(), schoolSlug, new ActivityCallback<User>(this) {
            @Override
            protected void success(User user) {
                authorizeConfirmedUser();
            }
        });
    }

    final void authorizeConfirmedUser() {
        ApiProvider.getPublicApi().userAuthorize(FBAccessToken.getToken(), new ActivityCallback<User>(this) {
            @Override
            protected void success(User user) {
                // The stored user is updated before the listener is told.
                setUser(user);
                // The listener is optional and is set from outside; without one, the result is
                // only stored.
                if (userAuthorizeListener != null) {
                    userAuthorizeListener.authorized(user.getAccountForSchool(schoolSlug));
                }
            }
        });
    }

    public void setUserAuthorizeListener(UserAuthorizeListener userAuthorizeListener) {
        this.userAuthorizeListener = userAuthorizeListener;
    }

    public interface UserAuthorizeListener {
        void authorized(UserAccount userAccount);
    }
}
