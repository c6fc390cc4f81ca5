/*
 * Renders a user as a list row with an avatar, a display name, a subtitle line and an optional
 * "new" badge. bindView caches the four child views, and updateView, which dereferences those
 * fields, refreshes them from the bound user each time it is called.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class UserViewHolder extends BaseViewHolder<User> {

    private AvatarImageView avatarImageView;
    private TextView nameTextView;
    private TextView detailTextView;
    private View newLabelView;

    public UserViewHolder(Context context) {
        super(context, R.layout.list_item_user);
    }

    @Override
    public void bindView() {
        avatarImageView = (AvatarImageView) findViewById(R.id.list_item_user_avatar);
        nameTextView = (TextView) findViewById(R.id.list_item_user_name);
        detailTextView = (TextView) findViewById(R.id.list_item_user_detail);
        newLabelView = findViewById(R.id.new_label);
    }

    @Override
    protected void updateView(ViewGroup parent) {
        avatarImageView.load(object);
        nameTextView.setText(object.getDisplayName());
        detailTextView.setText(object.getSearchSubtitle());
        // GONE rather than INVISIBLE, so a row without the label takes up no space for the badge.
        newLabelView.setVisibility(object.showNewLabel() ? View.VISIBLE : View.GONE);
    }
}
