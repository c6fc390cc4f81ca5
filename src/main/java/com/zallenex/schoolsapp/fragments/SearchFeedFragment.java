/*
 * Shows posts matching the text typed on the search screen, using a card layout. Each text change
 * stores the text in the post source and refreshes. With valid text the feed reloads through the
 * base class; without it, the source is cleared and the adapter updated so no results remain. The
 * empty-state text follows the same check.
 */
package com.zallenex.schoolsapp.fragments;

import android.os.Bundle;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.SearchActivity;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.datastores.SearchPostSource;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.utils.StringHelper;

public class SearchFeedFragment extends FeedFragment<Post> implements SearchActivity.SearchListener {

    /**
     * The feed's only data source; it also holds the current search text that hasSearchText reads.
     */
    private SearchPostSource searchPostSource = new SearchPostSource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsCardLayout(true);
    }

    @Override
    public void onTextChange(String text) {
        // The text must be stored before refreshing, because refreshContent decides what to do by
        // reading it back from the source.
        searchPostSource.setSearchText(text);
        refreshContent();
    }

    @Override
    public boolean shouldShowSearchMenuItem() {
        return true;
    }

    @Override
    public boolean defaultToIconified() {
        return false;
    }

    @Override
    public boolean useDelayBetweenTextChange() {
        return true;
    }

    @Override
    public PagingDataSource<Post> getPagingDataSource() {
        return searchPostSource;
    }

    @Override
    public void refreshContent() {
        if (hasSearchText()) {
            super.refreshContent();
        } else {
            // No query is made for invalid text. Clearing drops earlier results, so the list falls
            // back to the zero-state text.
            searchPostSource.clear();
            updateAdapter();
        }
    }

    @Override
    public int getEmptyText() {
        // An empty list shows "no results" only when valid text was searched, and otherwise shows
        // the zero-state prompt.
        return hasSearchText() ? R.string.feed_search_no_results : R.string.feed_search_zero_state;
    }

    private boolean hasSearchText() {
        return StringHelper.isValid(searchPostSource.getSearchText());
    }
}
