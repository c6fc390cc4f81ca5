/*
 * Pins the start of a paging list to row zero and asks for the loading indicator as a footer view.
 */
package com.zallenex.schoolsapp.fragments.paging;

import android.widget.ListView;

public abstract class BottomPagingListFragment<T> extends PagingListFragment<T> {
    @Override
    public int getStartIndex(ListView listView) {
        return 0;
    }

    @Override
    public boolean showLoadingAsFooterView() {
        return true;
    }
}
