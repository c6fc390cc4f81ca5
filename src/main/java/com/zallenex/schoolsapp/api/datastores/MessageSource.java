/*
 * Pages the messages of one conversation, chosen by thread id when set and otherwise by
 * participant id. It keeps the last paging response so the thread it describes can be read back.
 * Each new page is put in front of the messages already loaded.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.messages.Message;
import com.zallenex.schoolsapp.api.models.messages.MessagePagingList;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;

import java.util.List;

public class MessageSource extends PagingDataSource<Message> {

    private long messageThreadId;
    private long participantId;

    MessagePagingList messagePagingList;

    public void setMessageThreadId(long messageThreadId) {
        this.messageThreadId = messageThreadId;
    }

    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }

    @Override
    public void addItemsToList(List<Message> items) {
        // Example: loaded [m3, m4] plus a page [m1, m2] gives [m1, m2, m3, m4].
        objects.addAll(0, items);
    }

    @Override
    public void startRequest(boolean refresh, String pageStart) {
        ActivityCallback<MessagePagingList> activityCallback = getCallback(refresh);

        // A thread id of zero or less, the default, falls back to the participant endpoint.
        if (messageThreadId > 0) {
            ApiProvider.getPrivateApi().getMessagesWithMessageThreadId(messageThreadId,
                    pageStart, activityCallback);
        } else {
            ApiProvider.getPrivateApi().getMessagesWithMessageParticipantId(participantId,
                    pageStart, activityCallback);
        }
    }

    private ActivityCallback<MessagePagingList> getCallback(boolean refresh) {
        return new PagingCallback<MessagePagingList>(refresh) {

            @Override
            public void success(MessagePagingList pagingList) {
                // Stored before super.success runs, so it is kept even when that call drops a
                // stale page.
                MessageSource.this.messagePagingList = pagingList;
                super.success(pagingList);
            }
        };
    }

    public MessageThread getMessageThread() {
        // Null until the first response arrives.
        return messagePagingList == null ? null : messagePagingList.getMessageThread();
    }
}
