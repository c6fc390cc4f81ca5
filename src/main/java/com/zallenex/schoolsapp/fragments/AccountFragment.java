/*
 * Fills the account screen with an AccountView and answers its events: logging out, opening the
 * delete-account poll, and switching the linked Facebook account. Logout and the account switch
 * each go through a confirmation alert. The switch first unlinks Facebook through the private API
 * and logs out only if that call succeeds. The most recently shown alert is kept so it can be
 * closed when the fragment pauses.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.DeleteAccountPollActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.utils.AccountManager;
import com.zallenex.schoolsapp.views.AccountView;

import retrofit.client.Response;

public class AccountFragment extends SchoolsBaseFragment implements AccountView.EventListener {

    AccountView accountView;
    /**
     * Holds only the last alert shown; each show method overwrites it.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setBackgroundDrawableResource(R.color.white);
        // The fragment passes itself as the listener, so the view's taps come back to the
        // on...Click methods below.
        accountView = new AccountView(getActivity(), getUserProfile(), this);
        return accountView;
    }

    @Override
    public String getTitle() {
        return getString(R.string.account);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the alert on pause keeps it from outliving the visible fragment; the field is
        // null until the first alert is shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onLogOutClick() {
        showLogOutDialog();
    }

    @Override
    public void onDeleteAccountClick() {
        startActivity(new Intent(getActivity(), DeleteAccountPollActivity.class));
    }


    @Override
    public void onChangeFacebookAccountClick() {
        showChangeFacebookAccountDialog();
    }


    private void showLogOutDialog() {
        dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.alert_dialog_message_sign_out)
                .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    private void showChangeFacebookAccountDialog() {
        dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.change_facebook_account)
                .setMessage(R.string.alert_dialog_message_change_facebook_account)
                .setPositiveButton(R.string.change_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress indicator stays on until the unlink call returns. Success
                        // leaves it on because logout follows.
                        accountView.showChangingFacebookAccountProgress(true);
                        ApiProvider.getPrivateApi().unlinkFacebook(new ActivityCallback<Response>(AccountFragment.this) {
                            @Override
                            public void success(Response unlinkResponse) {
                                // Logout happens only after the server call succeeds, so a failed
                                // unlink leaves the user signed in.
                                logOut();
                            }

                            @Override
                            public void failure() {
                                // The base callback's failure handling runs first, then the
                                // progress indicator is hidden.
                                super.failure();
                                accountView.showChangingFacebookAccountProgress(false);
                            }
                        });
                    }
                })

                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Shared by the plain logout and the Facebook switch; AccountManager does the sign-out, with
     * the activity as its context.
     */
    final void logOut() {
        AccountManager accountManager = new AccountManager(getActivity());
        accountManager.logout();
    }

}
