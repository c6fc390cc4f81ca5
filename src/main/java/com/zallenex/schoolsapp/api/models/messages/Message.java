package com.zallenex.schoolsapp.api.models.messages;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.api.models.BaseModel;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.utils.TimeHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * A message sent between users
 */
public class Message extends BaseModel {

    //region KEYS
    public static final String SOURCE_THREAD = "thread";
    public static final String SOURCE_STUDY_GROUP_LISTING = "study_group_listing";
    public static final String SOURCE_ROOMMATE_LISTING = "roommate_listing";
    public static final String SOURCE_PROFILE = "profile";
    public static final String SOURCE_INBOX = "inbox";
    public static final String SOURCE_PUSH = "android_push";
    //endregion

    private long id;
    private String body;
    private long recipientId;
    private long senderId;
    private User user;
    private Date apiSentAt;
    private String displaySentAt;
    private String source;

    /**
     * Create a new object
     */
    public Message() {
    }

    /**
     * Create a new object with the specified values
     *
     * @param recipientId the id of the recipient of the message, used when trying to send a message
     * @param messageBody the String body of the message that was sent
     */
    public Message(long recipientId, String messageBody) {
        // Used when sending; id, senderId and sentAt stay unset until the server responds.
        this.recipientId = recipientId;
        this.body = messageBody;
    }

    /**
     * Convenience method for creating a Message. Creates a Message if data is valid (e.g. if it is not null or empty); returns null if it is invalid.
     *
     * @param gson    the {@link com.google.gson.Gson} object that is used to parse the string
     * @param message the string representation of the JSON to parse
     * @return a Message object or null if data is invalid
     */
    public static Message createFromJson(Gson gson, String message) {
        // Null gson, or a message StringHelper rejects, yields null instead of throwing.
        if (gson != null && StringHelper.isValid(message)) {
            return gson.fromJson(message, Message.class);
        } else {
            return null;
        }
    }

    //region Getters/Setters
    public long getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getSentAt() {
        return apiSentAt;
    }

    public void setSentAt(Date sentAt) {
        this.apiSentAt = sentAt;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setDisplaySentAt(String displaySentAt) {
        this.displaySentAt = displaySentAt;
    }

    /**
     * Formats relative to the current time on each call, so the result can change between calls.
     */
    public String getDisplaySentAt() {
        return getDisplaySentAt(Calendar.getInstance());
    }

    /**
     * Get the date that this message was sent.
     *
     * @param today the "NOW" on the client for formatting purposes
     * @return a pretty String representation of the date that this message was sent
     */
    public String getDisplaySentAt(Calendar today) {
        // Falls back to the stored displaySentAt string when the helper returns no valid text, for
        // example when apiSentAt is null.
        String messageSentAt = TimeHelper.getDisplaySentAt(apiSentAt, today);
        return !StringHelper.isValid(messageSentAt) ? displaySentAt : messageSentAt;
    }
    //endregion
}
