/*
 * What a paging list screen exposes so a scroll listener can trigger and gate next-page fetches.
 */
package com.zallenex.schoolsapp.interfaces;

public interface PagingListFragmentInterface {

    void fetchNextPage();

    boolean canFetchNextPage();

    boolean isLastPage();

    boolean isFetchingPosts();

    void onScrollStateChanged(int scrollState);
}
