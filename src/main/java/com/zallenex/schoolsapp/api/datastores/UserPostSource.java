package com.zallenex.schoolsapp.api.datastores;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.posts.Post;

public class UserPostSource extends PagingDataSource<Post> {

    long userId;

    public UserPostSource (long userId){
        super();
        this.userId = userId;
    }

    @Override
    public void startRequest(boolean refresh, String pageStart) {
        // The refresh flag goes to the callback so it can tell a fresh first page from an appended
        // one; pageStart is passed through unchanged as the page cursor.
        ApiProvider.getPrivateApi()
                .getPostsForUser(userId, pageStart, new PagingCallback<>(refresh));
    }
}
