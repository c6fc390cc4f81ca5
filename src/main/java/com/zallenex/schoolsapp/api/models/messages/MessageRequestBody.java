/*
 * Builds the body of a send-message request, which goes either to an existing thread or to one or
 * more recipients. The constructor copies the recipient, text and source from a Message, then
 * applies the thread id. A positive thread id replaces both the single recipient and the recipient
 * list, so the body never names a thread and recipients together.
 */
package com.zallenex.schoolsapp.api.models.messages;

import java.util.List;

/**
 * Body used to send a Message and possibly create or use a thread
 */
public class MessageRequestBody {

    class MessageBody {

        private String body;

        private Long recipientId = null;
        private String source;

        public MessageBody(Long recipientId, String messageBody, String source) {
            // Turns a non-positive id into null, so an unset id of 0 is sent as absent rather than
            // as 0.
            this.recipientId = recipientId > 0 ? recipientId : null;
            this.body = messageBody;
            this.source = source;
        }
    }

    private MessageBody message;
    private Long messageThreadId = null;
    private List<Long> recipientIds = null;

    public MessageRequestBody(Message message, Long messageThreadId, List<Long> recipientIds) {
        this.message = new MessageBody(message.getRecipientId(), message.getBody(), message.getSource());
        this.recipientIds = recipientIds;
        // Runs last so that a valid thread id can clear the recipients just set above.
        setMessageThreadId(messageThreadId);
    }

    //region Getters/Setters
    public Long getRecipientId() {
        return message.recipientId;
    }

    public Long getMessageThreadId() {
        return messageThreadId;
    }

    public String getBody() {
        return message.body;
    }

    public String getSource() {
        return message.source;
    }

    public void setMessageThreadId(Long messageThreadId) {
        // Null or non-positive ids are ignored and leave the recipients in place. For example, 0
        // keeps them, while 42 stores thread 42 and clears both recipient fields.
        if (messageThreadId != null && messageThreadId > 0) {
            this.messageThreadId = messageThreadId;
            this.message.recipientId = null;
            this.recipientIds = null;
        }
    }

    //endregion

}
