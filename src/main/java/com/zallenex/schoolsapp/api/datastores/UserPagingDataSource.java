/*
 * Pages user search results for a map of search terms, leaving out listed user ids, and can be
 * told to disregard responses.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.UserSearchPagingList;
import com.zallenex.schoolsapp.api.models.user.User;

import java.util.List;
import java.util.Map;

public class UserPagingDataSource extends PagingDataSource<User> {

    private Map searchTerms;
    private List<Long> userIdsToOmit;
    /**
     * While true, responses are dropped before PagingCallback sees them, so the list, cursor and
     * listener are left untouched.
     */
    boolean ignoreResponse;

    public UserPagingDataSource(Map searchTerms) {
        super();
        this.searchTerms = searchTerms;
    }

    public void shouldIgnoreResponse(boolean shouldIgnore) {
        ignoreResponse = shouldIgnore;
    }

    public void startRequestWithNewSearchTerms(Map searchTerms) {
        this.searchTerms = searchTerms;
        // Calls the request directly with no cursor, skipping the activity check and the
        // refresh-start notification that scheduleRefresh performs; the response is still handled
        // as a refresh that replaces the list.
        startRequest(true, null);
    }

    public boolean hasSearchTerms() {
        return searchTerms != null && !searchTerms.isEmpty();
    }

    public void omitUsers(List<Long> userIdsToOmit) {
        this.userIdsToOmit = userIdsToOmit;
    }

    public void startRequest(boolean refresh, String pageStart) {
        ApiProvider.getPrivateApi().getUserSearchList(
                searchTerms,
                userIdsToOmit,
                pageStart,
                new UserPagingDataSource.PagingCallback<UserSearchPagingList>(refresh) {
                    @Override
                    public void success(UserSearchPagingList response) {
                        if (!ignoreResponse) {
                            super.success(response);
                        }
                    }
                });
    }
}
