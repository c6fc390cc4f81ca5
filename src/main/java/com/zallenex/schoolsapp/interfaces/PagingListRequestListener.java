/*
 * Progress callbacks for paging requests: failures, plus the start and finish of next-page fetches
 * and refreshes.
 */
package com.zallenex.schoolsapp.interfaces;

public interface PagingListRequestListener {

    void onRequestFailure(boolean force);

    void onFetchNextPageStarted();

    void onFetchNextPageFinished();

    void onRefreshStarted();

    void onRefreshFinished();
}
