/*
 * Lists the signed-in user's school accounts in a pull-to-refresh list sorted by school name, and
 * switches the app to the account the user picks. On creation it either selects an account passed
 * in by registration right away, or fills the list from the cached user and then re-authorizes
 * against the public API; each pull repeats that authorization. A tapped account goes through a
 * terms-of-service check and a disabled check before it is selected. Selecting changes the school
 * and restarts LaunchActivity in a fresh task. An empty account list sends the user to school
 * search, and the add-school menu item shows only while the list has entries.
 */
package com.zallenex.schoolsapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.adapters.UserAccountAdapter;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.bundles.UserAccountBundle;
import com.zallenex.schoolsapp.utils.AccountManager;
import com.zallenex.schoolsapp.utils.FBAccessToken;
import com.zallenex.schoolsapp.utils.TrackerHelper;
import com.zallenex.schoolsapp.utils.tutorial.TutorialHelper;
import com.zallenex.schoolsapp.views.PtrListView;
import com.zallenex.schoolsapp.views.TermsOfServiceAlertDialog;

import java.util.Comparator;
import java.util.List;

public class MySchoolsActivity extends BaseActivity {

    /**
     * Only the presence of this extra is checked, never its value; it decides whether the action
     * bar offers Up navigation.
     */
    public static final String LAUNCH_PARAMS = "Select Account launch params";
    /**
     * Boolean extra, false when absent; when true, selecting an account also initializes the
     * tutorial-completed flag.
     */
    public static final String KEY_FROM_LOGIN = "key_from_login";

    private static final String TAG = MySchoolsActivity.class.getSimpleName();

    PtrListView ptrListView;
    UserAccountAdapter userAccountAdapter;
    private OnRefreshListener ptrOnRefreshListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_schools);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final Intent intent = getIntent();
            final boolean launchedWithParams;
            if (intent != null
                    && intent.getExtras() != null
                    && intent.getExtras().containsKey(LAUNCH_PARAMS)) {
                launchedWithParams = true;
            } else {
                launchedWithParams = false;
            }

            actionBar.setHomeButtonEnabled(launchedWithParams);
            actionBar.setDisplayHomeAsUpEnabled(launchedWithParams);

            setTitle(R.string.my_schools);
        }

        userAccountAdapter = new UserAccountAdapter(MySchoolsActivity.this);
        this.ptrListView = (PtrListView) findViewById(R.id.userAccounts);
        this.ptrListView.getRefreshableView().setAdapter(userAccountAdapter);
        this.ptrListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final UserAccount selectedUserAccount = ((UserAccount) ptrListView.getRefreshableView().getItemAtPosition(position));
                // The terms check runs before the disabled check, so an account without the
                // "registration_tos" milestone gets the terms dialog even when it is disabled; an
                // account is selected only when it passes both checks.
                if(!selectedUserAccount.hasCompletedMilestone("registration_tos")) {
                    displayTermsOfService(selectedUserAccount);
                } else if(selectedUserAccount.isDisabled()) {
                    displayAccountDisabled();
                } else {
                    selectUserAccount(selectedUserAccount);
                }
            }
        });

        // Kept in a field so that getPtrOnRefreshListener returns the same listener that the list
        // uses.
        ptrOnRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                authorize();
            }
        };

        this.ptrListView.setOnRefreshListener(ptrOnRefreshListener);

        // An account bundled under "userAccount" is selected at once, with no list fill and no API
        // call. Otherwise the list is filled from the cached user first, so it shows before the
        // authorization reply arrives.
        if (getIntent() != null && getIntent().hasExtra("userAccount")) {
            selectUserAccount(UserAccountBundle.extract(getIntent().getBundleExtra("userAccount")));
        } else {
            refreshList();
            authorize();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackerHelper.with(this).trackView("Select User Account for School");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        inflateMenu(R.menu.menu_add_school, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.menu_add_school);
        // The item is hidden while the adapter is empty; refreshList calls invalidateOptionsMenu
        // so that this check runs again after each fill.
        menuItem.setVisible(userAccountAdapter.getCount() > 0);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected;
        switch (item.getItemId()) {
            case R.id.menu_add_school:
                startFindYourSchoolActivity();
                isSelected = true;
                break;
            default:
                isSelected = super.onOptionsItemSelected(item);
        }

        return isSelected;
    }

    private void startFindYourSchoolActivity() {
        final Intent intent = new Intent(this, FindSchoolActivity.class);
        // The adapter's current items are serialized to JSON with the inherited gson and sent
        // under FindSchoolActivity.KEY_USER_ACCOUNTS.
        intent.putExtra(FindSchoolActivity.KEY_USER_ACCOUNTS, gson.toJson(userAccountAdapter.getItems()));
        startActivity(intent);
    }

    /**
     * Invalid when there is no user, or when a school is set and the user has no account for its
     * slug. With no school set, any non-null user counts as valid.
     */
    final boolean currentAccountIsInvalid() {
        return getCurrentUser() == null || (getSchool() != null && getCurrentUser().getAccountForSchool(getSchool().getSlug()) == null);
    }

    /**
     * Sends the token from FBAccessToken to userAuthorize. On success it stores the returned user
     * and then either logs out, if the current account is no longer valid, or redraws the list.
     * completed() ends the pull-to-refresh indicator.
     */
    final void authorize() {
        ApiProvider.getPublicApi().userAuthorize(FBAccessToken.getToken(), new ActivityCallback<User>(this) {
            @Override
            protected void success(final User user) {
                setUser(user);
                if (currentAccountIsInvalid()) {
                    new AccountManager(MySchoolsActivity.this).logout();
                } else {
                    refreshList();
                }
            }

            @Override
            public void completed() {
                ptrListView.onRefreshComplete();
            }
        });
    }

    public void refreshList() {
        userAccountAdapter.clear();
        // getCurrentUser() must not be null here. An empty or null account list sends the user to
        // school search and closes this screen.
        List<UserAccount> accounts = getCurrentUser().getAccounts();
        // Both null and empty count as no accounts; finish() follows the search launch so this
        // screen does not stay behind it.
        if (accounts == null || accounts.isEmpty()) {
            startFindYourSchoolActivity();
            finish();
        } else {
            userAccountAdapter.addAll(accounts);
            // Names are compared with String.compareTo, which is case-sensitive, so "Zeta" sorts
            // before "alpha".
            userAccountAdapter.sort(new Comparator<UserAccount>() {
                @Override
                public int compare(final UserAccount lhs, final UserAccount rhs) {
                    return lhs.getSchool().getName().compareTo(rhs.getSchool().getName());
                }
            });
        }

        invalidateOptionsMenu();
    }

    final void selectUserAccount(final UserAccount userAccount) {
        // The school is changed before LaunchActivity starts, so the launch runs with the newly
        // picked account.
        AccountManager.changeSchool(this, userAccount);
        updateTutorialCompletedFlag();
        startActivityInNewTask(LaunchActivity.class);
    }

    private void startActivityInNewTask(final Class<? extends Activity> activityClass) {
        final Intent intent = new Intent(getApplicationContext(), activityClass);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so Back
        // cannot return to this list; finish() ends this instance as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public PtrListView getPtrListView() {
        return ptrListView;
    }

    public OnRefreshListener getPtrOnRefreshListener() {
        return ptrOnRefreshListener;
    }

    final void displayTermsOfService(final UserAccount userAccount) {
        // Only the dialog's onSuccess callback selects the account; any other outcome leaves this
        // screen unchanged.
        new TermsOfServiceAlertDialog(this, userAccount, "tos").setListener(new TermsOfServiceAlertDialog.Listener() {
            @Override
            public void onSuccess() {
                selectUserAccount(userAccount);
            }
        });
    }

    final void displayAccountDisabled() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Inactive Account");
        builder.setMessage(R.string.alert_dialog_message_account_disabled);
        builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The flag is touched only when KEY_FROM_LOGIN was set true on the launching intent.
     */
    private void updateTutorialCompletedFlag() {
        if (isFromLogin()) {
            TutorialHelper.initTutorialCompletedFlag(this);
        }
    }

    private boolean isFromLogin() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(KEY_FROM_LOGIN, false);
    }
}
