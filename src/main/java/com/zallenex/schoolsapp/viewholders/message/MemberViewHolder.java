/*
 * Shows a group member row whose chevron and owner label are decided by a MemberViewListener
 * supplied at construction. bindView caches the avatar, name, chevron and owner views. updateView
 * fills in the user, then asks the listener, per user, whether to show the chevron and whether the
 * user is the owner. Taps on the chevron are reported back to the same listener.
 */
package com.zallenex.schoolsapp.viewholders.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class MemberViewHolder extends BaseViewHolder<User> {

    private AvatarImageView avatarImageView;
    private TextView nameTextView;
    private View chevronView;
    private TextView ownerTextView;

    MemberViewListener memberViewListener;

    public MemberViewHolder(Context context, MemberViewListener memberViewListener) {
        super(context, R.layout.list_item_group_member);
        this.memberViewListener = memberViewListener;
    }

    @Override
    public void bindView() {
        avatarImageView = (AvatarImageView) findViewById(R.id.list_item_user_avatar);
        nameTextView = (TextView) findViewById(R.id.list_item_user_name);
        chevronView = findViewById(R.id.chevron);
        ownerTextView = (TextView) findViewById(R.id.list_item_owner);
    }

    @Override
    protected void updateView(ViewGroup parent) {
        avatarImageView.load(object);
        nameTextView.setText(object.getDisplayName());

        // A new click listener is attached on every update. It reads the field object when tapped,
        // so it reports whichever user is bound at that moment.
        chevronView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                memberViewListener.onClick(object);
            }
        });

        chevronView.setVisibility(memberViewListener.shouldShowChevron(object) ? View.VISIBLE : View.GONE);
        ownerTextView.setVisibility(!memberViewListener.isOwner(object) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Implemented by the owner of the list, which handles taps and decides both visibilities for
     * each member.
     */
    public interface MemberViewListener {
        void onClick(User user);
        boolean shouldShowChevron(User user);
        boolean isOwner(User user);
    }
}
