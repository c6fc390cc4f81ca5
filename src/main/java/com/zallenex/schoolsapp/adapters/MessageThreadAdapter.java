/*
 * Shows message threads, building a new MessageThreadViewHolder for each fresh row. Every holder
 * shares the online status interface passed to the constructor, and the items list goes straight
 * to the superclass.
 */
package com.zallenex.schoolsapp.adapters;

import android.content.Context;

import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.viewholders.MessageThreadViewHolder;

import java.util.List;

public class MessageThreadAdapter extends ArrayViewHolderAdapter<MessageThread> {

    public MessageThreadAdapter(Context context, List<MessageThread> items, final MessageThreadViewHolder.OnlineStatusInterface onlineStatusInterface) {
        super(context, items);

        setOnCreateViewHolderListener(new OnCreateViewHolderListener() {
            @Override
            public ViewHolderInterface createViewHolder(int position) {
                return new MessageThreadViewHolder(getContext(), onlineStatusInterface);
            }
        });
    }
}
