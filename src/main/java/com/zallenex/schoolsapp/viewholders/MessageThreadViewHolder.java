/*
 * Shows a message thread with its title, last message body and time, avatar, online dot,
 * background and status icon. A thread's state string "new" makes it unread; "replied" shows a
 * reply icon. Online status comes from the OnlineStatusInterface given to the constructor.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class MessageThreadViewHolder extends BaseViewHolder<MessageThread>
{
    protected View       cardBackgroundView;
    protected AvatarImageView avatarView;
    protected TextView   nameView;
    protected TextView   bodyView;
    protected TextView   timeView;
    protected ImageView  statusIcon;
    protected View       onlineIndicatorView;

    /**
     * One builder is passed to getTitleForDisplay on every bind of this holder.
     */
    private SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

    /**
     * Asked only when the thread has a participant.
     */
    private OnlineStatusInterface onlineStatusInterface;

    public MessageThreadViewHolder(Context context, OnlineStatusInterface onlineStatusInterface) {
        super(context, R.layout.list_item_message_thread);
        this.onlineStatusInterface = onlineStatusInterface;
    }

    @Override
    public void updateView(ViewGroup parent)
    {
        nameView.setText(object.getTitleForDisplay(spannableStringBuilder));
        // A thread counts as read whenever its state is not "new".
        setTitleProperties(nameView, isRead());

        bodyView.setText(object.getMessage().getBody());
        setSubtextProperties(bodyView, isRead());

        timeView.setText(object.getMessage().getDisplaySentAt());
        // The time uses sky blue when unread, while the body uses the default unread subtext
        // color.
        setSubtextProperties(timeView, isRead(), R.color.sky_blue);

        User user = object.getParticipant();

        // Group threads get an avatar built from the thread id and participant count; others show
        // the participant.
        if (object.isGroupThread()) {
            avatarView.loadGroup(object.getId(), object.getParticipantCount());
        } else {
            avatarView.load(user);
        }

        // A null participant always hides the dot; INVISIBLE keeps its space in the layout.
        boolean isUserOnline = user != null && onlineStatusInterface.isOnline(user);
        onlineIndicatorView.setVisibility(isUserOnline ? View.VISIBLE : View.INVISIBLE);

        int backgroundResId = isNew() ? R.drawable.selector_list_item_unread :
                                        R.drawable.selector_list_item_read;

        cardBackgroundView.setBackgroundResource(backgroundResId);

        // For state "new" the blue circle is chosen; for "replied", isNew is false and hasReplied
        // is true, so the reply icon is chosen. Any other state gives 0, which hides the icon.
        int iconId = isNew()       ? R.drawable.circle_blue :
                     hasReplied()  ? R.drawable.icon_reply : 0;

        statusIcon.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
        statusIcon.setImageResource(iconId);
    }

    private boolean isRead() {
        return !StringHelper.areEqual(object.getThreadState(), "new");
    }

    private boolean hasReplied() {
        return StringHelper.areEqual(object.getThreadState(), "replied");
    }

    private boolean isNew() {
        return StringHelper.areEqual(object.getThreadState(), "new");
    }

    @Override
    public void bindView() {
        nameView        = findViewById(R.id.message_thread_name);
        bodyView        = findViewById(R.id.message_thread_body);
        timeView        = findViewById(R.id.message_thread_time);
        avatarView      = findViewById(R.id.message_thread_avatar);
        avatarView.setClickable(false);
        cardBackgroundView  = findViewById(R.id.message_thread_card_background);
        statusIcon          = findViewById(R.id.message_thread_status_icon);
        onlineIndicatorView = findViewById(R.id.message_thread_online_indicator);
    }

    public interface OnlineStatusInterface
    {
        boolean isOnline(User user);
    }
}
