/*
 * Pages feed posts that match a search text, reusing the feed's query map so the cursor, poll
 * version and saved role filter apply as well.
 */
package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.posts.Post;

public class SearchPostSource extends PagingDataSource<Post> {

    private String searchText;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    @Override
    public void startRequest(boolean refresh, String pageStart) {
        PostSource.PostQueryMap postQueryMap =
                new PostSource.PostQueryMap(schoolsActivity, pageStart);
        // Added on each request, so a changed search text takes effect from the next call.
        postQueryMap.put("search_text", searchText);
        ApiProvider.getPrivateApi().getPostsForSchool(postQueryMap,
                new PagingCallback<>(refresh));
    }
}
