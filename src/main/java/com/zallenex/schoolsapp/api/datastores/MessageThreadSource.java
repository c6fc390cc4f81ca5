/*
 * Paging data source for message threads, fetched from the private API and handled by the shared
 * PagingCallback.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;

public class MessageThreadSource extends PagingDataSource<MessageThread> {

    @Override
    public void startRequest(boolean refresh, String pageStart) {
        ApiProvider.getPrivateApi().getMessageThreads(pageStart,
                new PagingCallback<>(refresh));
    }
}
