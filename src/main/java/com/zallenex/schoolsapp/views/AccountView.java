/*
 * Builds an account panel showing the user's avatar and display name, with buttons to log out,
 * delete the account and change the linked Facebook account. Each button only forwards its click
 * to one method of the EventListener passed in. The host calls showChangingFacebookAccountProgress
 * to toggle the loading state of the change button while it handles that click.
 */
package com.zallenex.schoolsapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class AccountView extends FrameLayout {

    public AccountView(Context context, User user, EventListener listener) {
        super(context);
        // Attaching the inflated layout to this frame is what lets updateViews find its children
        // with findViewById.
        LayoutInflater.from(context).inflate(R.layout.account_view, this, true);
        updateViews(user, listener);
    }

    /**
     * Casts the change button to LoadingButton, so the layout must use that class for this id.
     */
    public void showChangingFacebookAccountProgress(boolean showing) {
        ((LoadingButton) findViewById(R.id.change_facebook_account)).setIsLoading(showing);
    }

    private void updateViews(User user, final EventListener listener) {
        ((AvatarImageView) findViewById(R.id.avatar)).load(user);
        ((TextView) findViewById(R.id.name)).setText(user.getDisplayName());

        findViewById(R.id.logout).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                listener.onLogOutClick();
            }
        });

        findViewById(R.id.delete_account).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                listener.onDeleteAccountClick();
            }
        });

        findViewById(R.id.change_facebook_account).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                listener.onChangeFacebookAccountClick();
            }
        });
    }

    public interface EventListener {
        void onLogOutClick();

        void onDeleteAccountClick();

        void onChangeFacebookAccountClick();
    }
}
