/*
 * Singleton paging source for the school feed, holding posts mixed with pseudo items. Each refresh
 * response brings pseudo items with target indexes. After every accepted page, those whose index
 * now fits are inserted and removed from the pending list, and the rest wait for later pages.
 * Requests carry a query map with the cursor, a poll version and the saved role filter, and each
 * request is logged as an analytics event. Posts can be replaced or removed in place by id.
 */
package com.zallenex.schoolsapp.api.datastores;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.PseudoItem;
import com.zallenex.schoolsapp.api.models.Role;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.posts.PostPagingList;
import com.zallenex.schoolsapp.interfaces.PseudoItemable;
import com.zallenex.schoolsapp.utils.PreferenceHelper;
import com.zallenex.schoolsapp.utils.TrackerHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PostSource extends PagingDataSource<PseudoItemable> {

    private static final String KEY_SELECTED_ROLE_ID = "key_selected_role_id";

    /**
     * One shared instance, so feed contents and pending pseudo items outlive any single screen;
     * the parent activity must be set before requests.
     */
    private static PostSource postSource = new PostSource();
    private List<PseudoItem> pseudoItems;

    private PostSource() {
    }

    public static PostSource getInstance() {
        return postSource;
    }

    @Override
    public void onSuccess(List<PseudoItemable> posts) {
        super.onSuccess(posts);
        updateObjects();
    }

    private void updateObjects() {
        if (pseudoItems != null) {
            Iterator<PseudoItem> pseudoItemIterator = pseudoItems.iterator();
            while (pseudoItemIterator.hasNext()) {
                PseudoItem pseudoItem = pseudoItemIterator.next();
                // Example: with 20 items, a pseudo item at index 5 is inserted now, while one at
                // index 25 waits until the next page brings the list to 40. An index equal to the
                // size appends.
                if (pseudoItem.getIndex() >= 0 && pseudoItem.getIndex() <= objects.size()) {
                    objects.add(pseudoItem.getIndex(), pseudoItem);
                    // Removing placed items keeps them from being inserted again on later pages.
                    pseudoItemIterator.remove();
                }
            }
        }
    }

    @Override
    public void startRequest(final boolean refresh, String pageStart) {
        if (refresh) {
            // Refreshes and next-page loads are logged as separate analytics events.
            TrackerHelper.with(schoolsActivity).trackEvent("school-feed",
                    "view", "refresh", 1L);
        } else {
            TrackerHelper.with(schoolsActivity).trackEvent("view",
                    "school-feed", "next-page", 1L);
        }

        ApiProvider.getPrivateApi().getPostsForSchool(new PostQueryMap(schoolsActivity, pageStart),
                new PostSource.PagingCallback<PostPagingList>(refresh) {
                    @Override
                    public void success(PostPagingList response) {
                        if (refresh) {
                            // Set before super.success, so that call's onSuccess places them right
                            // after the list is rebuilt.
                            setPseudoItems(response.getPseudoItems());
                        }
                        super.success(response);
                    }
                });
    }

    protected void setPseudoItems(List<PseudoItem> items) {
        pseudoItems = items;
    }

    protected List<PseudoItem> getPseudoItems() {
        return pseudoItems;
    }

    public void updatePost(Post updatedPost) {
        if (updatedPost != null) {
            Post post;
            for (int index = 0; index < objects.size(); index++) {
                if (objects.get(index) instanceof Post) {
                    post = (Post) objects.get(index);
                    // Only the first matching post is replaced; pseudo items fail the instanceof
                    // check and are skipped.
                    if (post.getId() == updatedPost.getId()) {
                        objects.set(index, updatedPost);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Pending pseudo items belong to the cleared feed, so they are dropped too.
        pseudoItems = null;
    }

    public void removeObjectWithId(long postId) {
        Object object;
        for (int index = 0; index < objects.size(); index++) {
            if (objects.get(index) instanceof Post) {
                object = objects.get(index);
                if (((Post) object).getId() == postId) {
                    objects.remove(index);
                    break;
                }
            }
        }
    }

    public void setFilterByRole(@NonNull Role role) {
        PreferenceHelper preferenceHelper =
                PreferenceHelper.getSchoolSpecificPreferences(schoolsActivity);
        // Saved per school and read back by PostQueryMap on each later request.
        preferenceHelper.putLong(KEY_SELECTED_ROLE_ID, role.getId());
    }

    public static long getSavedFilterByRole(Context context) {
        PreferenceHelper preferenceHelper =
                PreferenceHelper.getSchoolSpecificPreferences(context);
        return preferenceHelper.getLong(KEY_SELECTED_ROLE_ID);
    }

    public static class PostQueryMap extends HashMap<Object, Object> {

        public PostQueryMap(Context context, String pageStart) {
            super();
            // page_start is null for refreshes.
            put("page_start", pageStart);
            put("poll_version", "v1");

            long filterByRoleId = getSavedFilterByRole(context);
            // Only a positive saved id adds the filter; otherwise the key is left out.
            if (filterByRoleId > 0) {
                put("filter_by_role", filterByRoleId);
            }
        }
    }
}
