package com.zallenex.schoolsapp.api.models.messages;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.api.models.TimePagingList;
import com.zallenex.schoolsapp.utils.StringHelper;

/**
 * Time-ordered page of messages that may also carry the parent thread it belongs to.
 */
public class MessagePagingList extends TimePagingList<Message> {

    /**
     * Parent message thread
     */
    private MessageThread messageThread;

    /**
     * May be null when the response did not include the thread.
     */
    public MessageThread getMessageThread() {
        return messageThread;
    }

    public MessagePagingList() {
        super();
    }

    /**
     * Convenience method for creating a MessagePagingList. Creates a MessagePagingList if data is valid (e.g. if it is not null or empty); returns null if it is invalid.
     *
     * @param gson    the {@link com.google.gson.Gson} object that is used to parse the string
     * @param message the string representation of the JSON to parse
     * @return a MessagePagingList object or null if data is invalid
     */
    public static MessagePagingList createFromJson(Gson gson, String message) {
        // Null gson, or a message StringHelper rejects, yields null instead of attempting a parse.
        if (gson != null && StringHelper.isValid(message)) {
            return gson.fromJson(message, MessagePagingList.class);
        } else {
            return null;
        }
    }
}
