/*
 * Gives subclasses access to the shared user store and the event bus, and tracks whether the
 * fragment is in the foreground. onCreate fetches both shared objects, so most user accessors need
 * onCreate to have run. onResume and onPause register with and unregister from the bus and set the
 * running flag. Progress dialogs are shown only while running and may come back null, which
 * dismissProgressDialog accepts.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.bus.BusProvider;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.squareup.otto.Bus;

public class SchoolsBaseFragment extends BaseFragment {
    private UserInfo userInfo;
    public Bus bus;
    /**
     * True between onResume and onPause; it stops progress dialogs from being shown while the
     * fragment is not in the foreground.
     */
    private boolean isRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every user accessor except getSchool reads this field without a null check, so they all
        // require onCreate to have run.
        userInfo = UserInfo.getInstance(getActivity());
        bus = BusProvider.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        // Registered only while resumed, so this fragment's bus subscribers receive events only
        // while it is in the foreground.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        bus.unregister(this);
    }

    public User getUser() {
        return userInfo.getUser();
    }

    public void setUser(User user) {
        userInfo.setUser(user);
    }

    public User getUserProfile() {
        return userInfo.getUserProfile();
    }

    public void setUserProfile(User userProfile) {
        userInfo.setUserProfile(userProfile);
    }

    public School getSchool() {
        // Returns null instead of failing when called before onCreate.
        return userInfo == null ? null : userInfo.getSchool();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserAccount getUserAccountForSchool() {
        return userInfo.getUserAccountForSchool();
    }

    public ProgressDialog showProgressDialog() {
        // -1 selects the default loading text in the overload below.
        return showProgressDialog(-1);
    }

    public ProgressDialog showProgressDialog(int message) {
        ProgressDialog progressDialog = null;
        // When the fragment is not running, no dialog is shown and null is returned, and callers
        // can pass that null straight to dismissProgressDialog.
        if (isRunning) {
            progressDialog = new ProgressDialog(getActivity());
            // Any id above zero is used as the message. Zero or below, such as the -1 from the
            // no-argument overload, falls back to R.string.loading.
            progressDialog.setMessage(getString(message > 0 ? message : R.string.loading));
            progressDialog.show();
        }
        return progressDialog;
    }

    public void dismissProgressDialog(ProgressDialog progressDialog) {
        // A dialog shown before a pause is dismissed even if this runs after the pause.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
