/*
 * Extends the message row for messages from other participants. It defaults to the left-hand
 * layout, adds the sender's avatar, and prefixes the header with the sender's name, so the time
 * view reads the name, a space, then the sent-at text.
 */
package com.zallenex.schoolsapp.viewholders.message;

import android.content.Context;
import android.view.ViewGroup;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class ParticipantMessageViewHolder extends MessageViewHolder {

    public AvatarImageView avatarView;

    public ParticipantMessageViewHolder(Context context) {
        this(context, R.layout.list_item_message_left);
    }

    public ParticipantMessageViewHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void updateView(ViewGroup parent) {
        super.updateView(parent);
        avatarView.load(object.getUser());
    }

    @Override
    public void bindView() {
        // The parent must bind first, because updateView calls super.updateView, which writes to
        // timeView and bodyView.
        super.bindView();
        avatarView = (AvatarImageView) findViewById(R.id.message_avatar);
    }

    @Override
    protected String getNameTimeText() {
        return object.getUser().getDisplayName() + " " + super.getNameTimeText();
    }
}
