/*
 * Shows the pending join requests for one study group listing. buildIntent starts
 * LaunchFragmentActivity, names this class as the fragment to show, and stores the listing id as
 * an extra. refresh reads that id back from getArguments() under the same key, fetches the
 * requests, and refills the objects list that the base list fragment renders with
 * StudyGroupRequestViewHolder. It runs when the view is created and on retry. Each successful load
 * sets RESULT_OK on the host activity.
 */
package com.zallenex.schoolsapp.fragments.study_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupRequest;
import com.zallenex.schoolsapp.fragments.BaseListFragment;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.viewholders.study_group.StudyGroupRequestViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RequestsToJoinFragment extends BaseListFragment<StudyGroupRequest> {


    /**
     * Extra key that carries the listing id from buildIntent to refresh.
     */
    private static final String KEY_STUDY_GROUP_LISTING_ID = "key study group listing id";
    List<StudyGroupRequest> objects = new ArrayList<>();

    public static Intent buildIntent(Context context, long studyGroupListingId) {
        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        // LaunchFragmentActivity receives this class and the up-arrow flag as extras, alongside
        // the listing id.
        intent.putExtra("key_fragment_class", RequestsToJoinFragment.class);
        intent.putExtra("key_up_arrow_should_finish", true);
        intent.putExtra(KEY_STUDY_GROUP_LISTING_ID, studyGroupListingId);
        return intent;
    }

    @Override
    public void updateListViewStyle(ListView listView) {
        super.updateListViewStyle(listView);
        listView.setBackgroundResource(R.color.app_background);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    @Override
    public List<StudyGroupRequest> getObjects() {
        return objects;
    }

    @Override
    public void retryRequest() {
        refresh();
    }

    @Override
    public boolean showLoadingAsFooterView() {
        return true;
    }

    @Override
    public Class<? extends ViewHolderInterface<StudyGroupRequest>> getViewHolderClass() {
        return StudyGroupRequestViewHolder.class;
    }

    @Override
    public String getTitle() {
        return getString(R.string.join_requests);
    }

    private void refresh() {
        showLoadingView();

        // Bundle.getLong returns 0 when the key is absent, so a launch without the id asks for
        // requests of listing 0.
        ApiProvider.getPrivateApi().getStudyGroupRequests(getArguments().getLong(KEY_STUDY_GROUP_LISTING_ID), new ActivityCallback<List<StudyGroupRequest>>(this) {
            @Override
            public void success(List<StudyGroupRequest> object) {
                // The shared list is refilled in place so the adapter keeps the same reference and
                // old rows are dropped.
                objects.clear();
                objects.addAll(object);
                updateAdapter();


                if (objects.isEmpty()) {
                    showEmptyContentViewNoRetryIfNecessary(R.string.no_results_found);
                }

                // RESULT_OK is set after every successful load, even an empty one, so the caller
                // sees OK whenever the requests screen loaded.
                getActivity().setResult(Activity.RESULT_OK);
            }

            @Override
            public void failure() {
                super.failure();
                // A failure shows the network error, which can be retried; retry runs refresh
                // again.
                showEmptyContentViewIfNecessary(R.string.generic_network_error);
            }

            @Override
            public void completed() {
                hideLoadingView();
            }
        });
    }
}
