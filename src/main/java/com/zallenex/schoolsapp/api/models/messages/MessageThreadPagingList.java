package com.zallenex.schoolsapp.api.models.messages;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.api.models.TimePagingList;
import com.zallenex.schoolsapp.utils.StringHelper;

/**
 * Time-ordered page of message threads.
 */
public class MessageThreadPagingList extends TimePagingList<MessageThread> {

    /**
     * Convenience method for creating a MessageThreadPagingList. Creates a MessageThreadPagingList if data is valid (e.g. if it is not null or empty); returns null if it is invalid.
     *
     * @param gson    the {@link com.google.gson.Gson} object that is used to parse the string
     * @param message the string representation of the JSON to parse
     * @return a MessageThreadPagingList object or null if data is invalid
     */
    public static MessageThreadPagingList createFromJson(Gson gson, String message) {
        // Null gson, or a message StringHelper rejects, yields null instead of attempting a parse.
        if (gson != null && StringHelper.isValid(message)) {
            return gson.fromJson(message, MessageThreadPagingList.class);
        } else {
            return null;
        }
    }
}
