/*
 * Shows one StudyGroupListing that the base class loads through fetchData and draws through
 * updateView. What the user sees depends on ownership and on the listing's request state: the
 * owner gets a tappable request count that opens RequestsToJoinFragment, a non-owner without a
 * request gets a join button, and a non-owner who has already asked sees the request's state.
 * Asking to join posts a pending request and, on success, updates the listing's state in place
 * instead of reloading it. Deleting sends an update marked as a delete and finishes with
 * RESULT_OK.
 */
package com.zallenex.schoolsapp.fragments.study_group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.StudyGroupRequestBody;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListing;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListingRequestBody;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupRequest;
import com.zallenex.schoolsapp.fragments.ViewListingFragment;
import com.zallenex.schoolsapp.views.LoadingButton;

/**
 * Shows one study group listing. Others can ask to join it; its owner sees the requests to join,
 * and can edit or delete it.
 */
public class ViewStudyGroupListingFragment extends ViewListingFragment<StudyGroupListing> {
    /**
     * Only this code triggers a refetch here; editing uses the base class's REQUEST_CODE_EDIT.
     */
    public static final int REQUEST_CODE_REQUESTS = 2;

    private LoadingButton joinButton;
    private TextView requestStateView;
    private TextView requestsView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_study_group_listing;
    }

    @Override
    public int getEmptyText() {
        return R.string.could_not_load_study_group_listing;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The click listeners read the listing field at click time, so they act on whichever
        // listing was loaded last.
        joinButton = (LoadingButton) view.findViewById(R.id.study_group_join);
        requestStateView = (TextView) view.findViewById(R.id.study_group_request_state);
        requestsView = (TextView) view.findViewById(R.id.study_group_requests);

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askToJoin();
            }
        });
        requestsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(RequestsToJoinFragment.buildIntent(getActivity(), listing.getId()),
                        REQUEST_CODE_REQUESTS);
            }
        });
    }

    @Override
    public void updateView(StudyGroupListing model) {
        super.updateView(model);
        // The title becomes the course each time the listing is redrawn.
        getActivity().setTitle(model.getCourse());
        setText(R.id.listing_course, model.getCourse());

        boolean isOwner = isCurrentUsersListing();
        requestsView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // The count picks the plural form and is also the number formatted into it.
        requestsView.setText(getResources().getQuantityString(R.plurals.study_group_requests_to_join,
                model.getRequestCount(), model.getRequestCount()));
        updateRequestState(isOwner);
    }

    private void updateRequestState(boolean isOwner) {
        String state = listing.getRequestState();
        // For the owner both views are hidden; for a non-owner with a null state only the join
        // button shows; for a non-owner with any state only the state text shows.
        joinButton.setVisibility(isOwner || state != null ? View.GONE : View.VISIBLE);
        requestStateView.setVisibility(isOwner || state == null ? View.GONE : View.VISIBLE);
        if (StudyGroupRequest.STATE_APPROVED.equals(state)) {
            requestStateView.setText(R.string.study_group_request_approved);
        } else if (StudyGroupRequest.STATE_DENIED.equals(state)) {
            requestStateView.setText(R.string.study_group_request_denied);
        } else if (state != null) {
            requestStateView.setText(getString(R.string.study_group_request_pending_format, listing.getFirstName()));
        }
    }

    private void askToJoin() {
        // The button stays in its loading state until completed() runs.
        joinButton.setIsLoading(true);
        StudyGroupRequestBody body = new StudyGroupRequestBody.Builder()
                .setStudyGroupListing(listing).setState(StudyGroupRequest.STATE_PENDING).build();
        ApiProvider.getPrivateApi().createStudyGroupRequest(body, new ActivityCallback<Object>(this) {
            @Override
            public void success(Object result) {
                // The state is set locally instead of refetching; false is passed because only a
                // non-owner can see the join button.
                listing.setRequestState(StudyGroupRequest.STATE_PENDING);
                updateRequestState(false);
            }

            @Override
            public void completed() {
                joinButton.setIsLoading(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answered requests change the count shown, so the listing is fetched again.
        if (requestCode == REQUEST_CODE_REQUESTS && resultCode == Activity.RESULT_OK) {
            // fetchData uses only the listing's id, and the base class's callback redraws the view
            // with the result.
            fetchData(listing, getCallback());
        }
    }

    @Override
    public void editListing(StudyGroupListing listing) {
        startActivityForResult(EditStudyGroupListingFragment.buildIntent(getActivity(), listing), REQUEST_CODE_EDIT);
    }

    @Override
    public void deleteListing(StudyGroupListing listing) {
        // Unlike save in the edit screen, this dialog is dismissed separately in success and in
        // failure.
        final ProgressDialog progressDialog = showProgressDialog(R.string.progress_delete_listing);
        StudyGroupListingRequestBody body = new StudyGroupListingRequestBody.Builder()
                .setId(listing.getId()).delete().build();
        ApiProvider.getPrivateApi().updateStudyGroupListing(listing.getId(), body, new ActivityCallback<StudyGroupListing>(this) {
            @Override
            public void success(StudyGroupListing object) {
                Toast.makeText(getActivity(), R.string.delete_listing_successful, Toast.LENGTH_LONG).show();
                dismissProgressDialog(progressDialog);
                // The RESULT_OK lets the screen that opened this one know the listing is gone.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void failure() {
                // super.failure() keeps the base callback's failure handling before the dialog is
                // dismissed.
                super.failure();
                dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void fetchData(StudyGroupListing model, ActivityCallback<StudyGroupListing> callback) {
        // Only the model's id is used, so the id-only listing from createFromId is enough to load
        // it.
        ApiProvider.getPrivateApi().getStudyGroupListing(model.getId(), callback);
    }

    @Override
    public StudyGroupListing createFromId(long id) {
        // An id-only listing that fetchData then loads in full.
        return new StudyGroupListing(id);
    }

    @Override
    public StudyGroupListing createFromBundle(Bundle bundle) {
        return null;
    }
}
