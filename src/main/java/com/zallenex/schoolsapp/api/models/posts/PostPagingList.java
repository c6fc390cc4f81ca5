package com.zallenex.schoolsapp.api.models.posts;

import com.zallenex.schoolsapp.api.models.PseudoItem;
import com.zallenex.schoolsapp.api.models.TimePagingList;

import java.util.List;

/**
 * Contains a list of {@link Post} objects for pagination, along with pseudo items.
 */
public class PostPagingList extends TimePagingList<Post> {

    /**
     * Non-post items carried alongside the paged posts.
     */
    private List<PseudoItem> pseudoItems;

    public List<PseudoItem> getPseudoItems() {
        return pseudoItems;
    }
}
