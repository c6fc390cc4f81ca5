/*
 * Lists the current user's study group listings from the private API. The rows live in the objects
 * list, which the base list fragment renders through StudyGroupListingViewHolder. The list is
 * loaded when the view is created, on retry, and when a listing opened from here returns
 * RESULT_OK. A loaded list with no listings shows a "no results" message with no retry. A failed
 * load shows a network error message.
 */
package com.zallenex.schoolsapp.fragments.study_group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListing;
import com.zallenex.schoolsapp.fragments.BaseListFragment;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.viewholders.study_group.StudyGroupListingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyStudyGroupListingsFragment extends BaseListFragment<StudyGroupListing> {

    /**
     * Request code used when a tapped listing is opened, so onActivityResult can match its return.
     */
    public static final int REQUEST_CODE_UPDATED_LISTING = 0;

    /**
     * Backing list handed out by getObjects; each refresh refills this same list in place, so the
     * adapter keeps the same reference.
     */
    List<StudyGroupListing> objects = new ArrayList<>();

    @Override
    public void updateListViewStyle(ListView listView) {
        super.updateListViewStyle(listView);
        listView.setBackgroundResource(R.color.app_background);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshMyListings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK is handled. It is passed on to this activity's own caller, so a change
        // made to a listing is reported further up, and then the list reloads.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_UPDATED_LISTING:
                    getActivity().setResult(Activity.RESULT_OK);

                    refreshMyListings();
                    break;
            }
        }
    }

    @Override
    public List<StudyGroupListing> getObjects() {
        return objects;
    }

    @Override
    public void retryRequest() {
        refreshMyListings();
    }

    @Override
    public boolean showLoadingAsFooterView() {
        // The base fragment is told to show loading as a footer rather than replacing the list.
        return true;
    }

    @Override
    public Class<? extends ViewHolderInterface<StudyGroupListing>> getViewHolderClass() {
        return StudyGroupListingViewHolder.class;
    }

    @Override
    public void onListItemClick(StudyGroupListing object) {
        startActivityForResult(object.buildShowIntent(getActivity()), REQUEST_CODE_UPDATED_LISTING);
    }

    @Override
    public String getTitle() {
        return getString(R.string.my_study_group_listings);
    }

    private void refreshMyListings() {
        showLoadingView();

        ApiProvider.getPrivateApi().getMyStudyGroupListings(new ActivityCallback<List<StudyGroupListing>>(this) {
            @Override
            public void success(List<StudyGroupListing> object) {
                // Clearing and then adding all items replaces the old rows, so a refresh never
                // leaves duplicates.
                objects.clear();
                objects.addAll(object);
                updateAdapter();

                if (objects.isEmpty()) {
                    // An empty result gets the no-retry variant, since retrying would return the
                    // same empty list.
                    showEmptyContentViewNoRetryIfNecessary(R.string.no_results_found);
                }
            }

            @Override
            public void failure() {
                super.failure();
                // A failure uses the variant that keeps retry; retry calls refreshMyListings
                // again.
                showEmptyContentViewIfNecessary(R.string.generic_network_error);
            }

            @Override
            public void completed() {
                // completed() hides the loading view that refreshMyListings showed at the start.
                hideLoadingView();
            }
        });
    }
}
