/*
 * Lists the messages of one conversation using two row kinds. A message whose sender id equals the
 * stored current user id uses MessageViewHolder, and any other message uses
 * ParticipantMessageViewHolder. getItemViewType decides the kind and the creation listener reads
 * that same result, so the two always agree.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;

import com.zallenex.schoolsapp.api.models.messages.Message;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.viewholders.message.MessageViewHolder;
import com.zallenex.schoolsapp.viewholders.message.ParticipantMessageViewHolder;

import java.util.List;

public class MessageAdapter extends ArrayViewHolderAdapter<Message> {

    protected static final int ITEM_VIEW_TYPE_PARTICIPANT = 0;
    protected static final int ITEM_VIEW_TYPE_USER = 1;

    private long currentUserId;

    public MessageAdapter(Context context, List<Message> items, long currentUserId) {
        super(context, items);

        this.currentUserId = currentUserId;

        setOnCreateViewHolderListener(new OnCreateViewHolderListener() {
            @Override
            public ViewHolderInterface createViewHolder(int position) {
                return getItemViewType(position) == ITEM_VIEW_TYPE_PARTICIPANT ?
                        new ParticipantMessageViewHolder(getContext()) :
                        new MessageViewHolder(getContext());
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with current user 7, a message from sender 7 is type 1 and one from sender 9 is
        // type 0.
        return getItem(position).getSenderId() ==
                currentUserId ? ITEM_VIEW_TYPE_USER : ITEM_VIEW_TYPE_PARTICIPANT;
    }

    /**
     * Rows already shown keep their kind until the list next redraws them.
     */
    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public long getCurrentUserId() {
        return currentUserId;
    }
}
