/*
 * Renders a chat message as a header line and a body text, using the right-hand message layout
 * unless a layout id is passed in. The header comes from getNameTimeText, a hook that subclasses
 * override to change that line while reusing the same binding.
 */
package com.zallenex.schoolsapp.viewholders.message;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.messages.Message;
import com.zallenex.schoolsapp.viewholders.BaseViewHolder;

public class MessageViewHolder extends BaseViewHolder<Message> {

    public TextView timeView;
    public TextView bodyView;

    public MessageViewHolder(Context context) {
        this(context, R.layout.list_item_message_right);
    }

    public MessageViewHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void updateView(ViewGroup parent) {
        timeView.setText(getNameTimeText());
        bodyView.setText(object.getBody());
    }

    @Override
    public void bindView() {
        timeView = (TextView) findViewById(R.id.message_time);
        bodyView = (TextView) findViewById(R.id.message_body);
    }

    /**
     * By default the header shows only the message's display sent-at text, with no sender name.
     */
    protected String getNameTimeText() {
        return object.getDisplaySentAt();
    }
}
