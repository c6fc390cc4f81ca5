/*
 * Gives every screen the same access to the shared UserInfo: the user, the profile, the school and
 * that school's account. Each activity is tied to the Otto bus only while resumed, so @Subscribe
 * methods in subclasses get events just between onResume and onPause, and the same window decides
 * whether a progress dialog can appear. Subclasses call super.onCreate first and can then use
 * gson, bus and the user getters. They show content by passing a fragment class to
 * switchToFragment.
 */
package com.zallenex.schoolsapp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.bundles.UserBundle;
import com.zallenex.schoolsapp.bus.BusProvider;
import com.zallenex.schoolsapp.bus.Event.UserRefreshEvent;
import com.zallenex.schoolsapp.dialogs.ViewLikesDialog;
import com.zallenex.schoolsapp.interfaces.LikersViewListener;
import com.zallenex.schoolsapp.interfaces.OnUserClickListener;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.UserInfo;

/**
 * Base of the app's activities: access to the shared user info, the event bus while resumed,
 * progress dialogs, fragment switching in R.id.fragment and the up button.
 */
public class BaseActivity extends AppCompatActivity implements OnUserClickListener, LikersViewListener {
    /**
     * One shared instance, which subclasses use to turn listings, profiles and places into strings
     * for bundles and intents.
     */
    protected Gson gson = GsonProvider.getInstance();
    /**
     * Assigned in onCreate, so it is null until then; onResume and onPause depend on onCreate
     * having run first.
     */
    protected Bus bus;
    private UserInfo userInfo;
    /**
     * True between onResume and onPause; progress dialogs are only shown meanwhile.
     */
    private boolean isRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every user getter below reads through this object, so calling one before onCreate throws
        // a NullPointerException.
        userInfo = UserInfo.getInstance(this);
        bus = BusProvider.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // Each registration here is paired with exactly one unregister in onPause, so a paused
        // screen gets no bus events.
        bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        bus.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button just finishes this activity; it does not navigate to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void inflateMenu(int menuResId, Menu menu) {
        getMenuInflater().inflate(menuResId, menu);
    }

    public User getCurrentUser() {
        return userInfo.getUser();
    }

    public void setUser(User user) {
        userInfo.setUser(user);
        // Subscribers reload the user on this event, but only resumed activities are registered to
        // receive it.
        BusProvider.getInstance().post(new UserRefreshEvent());
    }

    public User getUserProfile() {
        return userInfo.getUserProfile();
    }

    public void setUserProfile(User userProfile) {
        // Unlike setUser, this posts no event, so open screens are not told about the change.
        userInfo.setUserProfile(userProfile);
    }

    public School getSchool() {
        return userInfo.getSchool();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserAccount getUserAccountForSchool() {
        return userInfo.getUserAccountForSchool();
    }

    public void setSubtitle(CharSequence subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    public ProgressDialog showProgressDialog() {
        // -1 is not above zero, so the generic loading text is shown.
        return showProgressDialog(-1);
    }

    /**
     * Returns null when the activity is not resumed; a message id of zero or below shows the
     * loading text.
     */
    public ProgressDialog showProgressDialog(int message) {
        // Stays null while the activity is paused, so callers must accept null;
        // dismissProgressDialog ignores null, which keeps the show/dismiss pair working either
        // way.
        ProgressDialog progressDialog = null;
        if (isRunning) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(message > 0 ? message : R.string.loading));
            progressDialog.show();
        }
        return progressDialog;
    }

    public void dismissProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public <T extends Fragment> T switchToFragment(Class<T> fragmentClass, Bundle arguments) {
        return switchToFragment(fragmentClass, arguments, false);
    }

    /**
     * Shows a new fragment of the class in R.id.fragment, replacing the one shown.
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T switchToFragment(Class<T> fragmentClass, Bundle arguments, boolean addToBackStack) {
        // The cast holds because the instance is created from fragmentClass's own name; the
        // arguments bundle becomes the fragment's arguments.
        T fragment = (T) Fragment.instantiate(this, fragmentClass.getName(), arguments);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment);
        if (addToBackStack) {
            // With a back-stack entry, the back button undoes this replace and brings back the
            // previous fragment instead of closing the activity.
            transaction.addToBackStack(null);
        }
        // The commit only schedules the transaction, so the returned fragment is not attached yet
        // when this method returns.
        transaction.commit();
        return fragment;
    }

    /**
     * Avatars and names tapped on this screen open that user's profile.
     */
    @Override
    public void onUserClick(User user) {
        if (user != null) {
            user.showYourself(this);
        }
    }

    /**
     * Tapping the likes of a post on this screen lists the people who like it.
     */
    @Override
    public void shouldShowListOfLikers(Post post) {
        ViewLikesDialog dialog = new ViewLikesDialog();
        // The likers passed to the dialog are the post's current likes.
        dialog.setArguments(UserBundle.build(post.getLikes()));
        dialog.show(getSupportFragmentManager());
    }
}
