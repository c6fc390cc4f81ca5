/*
 * Shows a user's display name and avatar in the list_item_dialog_user_likes layout.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class DialogUserLikesViewHolder extends BaseViewHolder<User> {

    private AvatarImageView avatarImageView;
    private TextView fullName;

    public DialogUserLikesViewHolder(Context context) {
        super(context, R.layout.list_item_dialog_user_likes);
    }

    @Override
    protected void updateView(ViewGroup parent) {
        fullName.setText(object.getDisplayName());
        avatarImageView.load(object);
    }

    @Override
    public void bindView()
    {
        avatarImageView = findViewById(R.id.userProfilePhoto);
        // Clicks on the avatar are disabled so it does not handle taps itself.
        avatarImageView.setClickable(false);

        fullName = findViewById(R.id.userFullName);
    }
}
