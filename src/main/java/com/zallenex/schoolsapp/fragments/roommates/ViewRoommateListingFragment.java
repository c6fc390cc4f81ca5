/*
 * Shows one roommate listing and lets the viewer message its owner, or edit or delete the listing.
 * The base listing fragment calls the overridden hooks, and this class supplies the layout, the
 * API fetch, the model factories and the view binding. onModelCreated builds a message thread for
 * the listing's user, and both the send-message button and the inline composer's submit use that
 * thread. Whether the composer was open is saved and restored across recreation. When the viewer
 * owns the listing, a copy of it is stored in RoommateInfo and shown in a banner, and deleting the
 * listing clears that copy.
 */
package com.zallenex.schoolsapp.fragments.roommates;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.CreateRoommateListingActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListingRequestBody;
import com.zallenex.schoolsapp.bundles.RoommateListingBundle;
import com.zallenex.schoolsapp.fragments.ViewListingFragment;
import com.zallenex.schoolsapp.interfaces.CreatePostFragmentInterface;
import com.zallenex.schoolsapp.utils.U;
import com.zallenex.schoolsapp.views.CreatePostView;
import com.zallenex.schoolsapp.views.roommates.BannerController;

public class ViewRoommateListingFragment extends ViewListingFragment<RoommateListing> implements CreatePostFragmentInterface {


    /**
     * Bundle key that holds whether the inline message composer was visible when state was saved.
     */
    public static final String SAVE_INSTANCE_SENDING_MESSAGE = "save instance sending message";
    private View sendMessageView;
    private CreatePostView createPostView;

    private BannerController bannerController;
    protected MessageThread messageThread;
    /**
     * This is set in onCreate and applied in bindView, so a restored fragment reopens the
     * composer.
     */
    private boolean showCreatePostView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCreatePostView = false;
        if (savedInstanceState != null) {
            showCreatePostView = savedInstanceState.getBoolean(
                    SAVE_INSTANCE_SENDING_MESSAGE, false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_roommate_listing;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the composer's current visibility, so createPostView must already have been bound
        // by bindView.
        outState.putBoolean(SAVE_INSTANCE_SENDING_MESSAGE, createPostView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void deleteListing(final RoommateListing roommateListing) {
        final ProgressDialog progressDialog = showProgressDialog(R.string.progress_delete_listing);

        // Deletion is sent as an update to the listing, not a delete call; the body carries the
        // listing id and deletedBy set to the current user's account id for this school.
        RoommateListingRequestBody.Builder builder = new RoommateListingRequestBody.Builder().setId(roommateListing.getId());
        builder.setDeletedBy(getUserAccountForSchool().getId());

        ApiProvider.getPrivateApi().updateRoommateListing(roommateListing.getId(), builder.build(), new ActivityCallback<RoommateListing>(this) {
            @Override
            public void success(RoommateListing object) {
                Toast.makeText(getActivity(), R.string.delete_listing_successful, Toast.LENGTH_LONG).show();
                // Clears the stored copy of the user's listing so it no longer points at the
                // deleted one, then closes the screen.
                updateRoommateInfoForDeletion();
                dismissProgressDialog(progressDialog);

                getActivity().finish();
            }
        });
    }

    @Override
    public void editListing(RoommateListing listing) {
        Intent intent = new Intent(getActivity(), CreateRoommateListingActivity.class);
        // Opens the listing form in edit mode with this listing's id; REQUEST_CODE_EDIT lets the
        // result be matched when the form returns.
        intent.putExtra("key_edit_listing_id", listing.getId());
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Source tag passed to showYourself on both message paths, the send button and the composer
     * submit.
     */
    final String getMessageSource() {
        return "roommate_listing";
    }

    @Override
    public String getTitle() {
        return getString(R.string.roommate_listing);
    }

    @Override
    public int getEmptyText() {
        return R.string.could_not_load_roommate_listing;
    }

    @Override
    public void fetchData(RoommateListing model, ActivityCallback<RoommateListing> callback) {
        ApiProvider.getPrivateApi().getRoommateListing(model.getId(), callback);
    }

    @Override
    public void onFetchDataCompleted() {
        // The send-message control is shown only when the loaded listing allows messaging.
        sendMessageView.setVisibility(listing.canMessage() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleSubmit(EditText editText) {
        // Marks the listing as having a thread and hides the composer and keyboard, then opens the
        // thread with the typed text.
        resetState();
        messageThread.showYourself(getActivity(), editText.getText().toString(), getMessageSource());
    }

    @Override
    public void onModelCreated(RoommateListing model) {
        // The thread is addressed to the listing's owner; its id is set again in updateView from
        // the fetched listing.
        messageThread = new MessageThread(model.getUser());
        messageThread.setId(model.getMessageThreadId());
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        sendMessageView = view.findViewById(R.id.listing_send_message);

        bannerController = new BannerController(getActivity());

        // The banner is added at index 0 of a parent looked up in the activity, not in this
        // fragment's view, so it sits above the other content.
        ViewGroup root = (ViewGroup) getActivity().findViewById(R.id.listing_content_parent);
        root.addView(bannerController, 0);

        createPostView = (CreatePostView) view.findViewById(R.id.listing_send_message_input);
        createPostView.setCreatePostFragment(this);
        createPostView.setVisibility(showCreatePostView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateView(RoommateListing model) {
        super.updateView(model);

        // Refreshes the thread id from the loaded listing, because a thread may exist now that did
        // not when the model was created.
        messageThread.setId(listing.getMessageThreadId());

        // On the viewer's own listing the message control is hidden, the freshest listing is saved
        // into RoommateInfo, and the banner is updated from it.
        if (isCurrentUsersListing()) {
            sendMessageView.setVisibility(View.GONE);

            RoommateInfo roommateInfo = RoommateInfo.load(getActivity());
            roommateInfo.setRoommateListing(model);
            roommateInfo.save(getActivity());

            bannerController.updateView(roommateInfo);
        }

        setExpandableTextViewProperties(R.id.listing_about_me);
        setText(R.id.listing_description_title, getString(R.string.ideal_roommate));

        setText(R.id.listing_value_title, getString(R.string.desired_location));
        setText(R.id.listing_value, model.getFormattedLocations());
        setText(R.id.listing_hometown, formatProfileText(listing.getHometown()));

        setText(R.id.listing_about_me, listing.getAbout());

        createPostView.setHint(getSendMessageHint());
        sendMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a thread with the owner already exists it opens with no draft text; otherwise
                // the inline composer opens for a first message.
                if (hasMessageThreadWithUser()) {
                    messageThread.showYourself(getActivity(), null, getMessageSource());
                } else {
                    showCreatePostView();
                }
            }
        });
    }

    @Override
    public RoommateListing createFromId(long id) {
        return new RoommateListing(id);
    }

    @Override
    public RoommateListing createFromBundle(Bundle bundle) {
        // Returns null when the bundle fails validation.
        return RoommateListingBundle.validate(bundle) ? RoommateListingBundle.extract(bundle) : null;
    }

    private void resetState() {
        listing.setHasMessageThread(true);
        createPostView.setVisibility(View.GONE);
        U.hideKeyboard(getActivity(), createPostView.getEditTextView());
    }

    final void updateRoommateInfoForDeletion() {
        RoommateInfo roommateInfo = RoommateInfo.load(getActivity());
        roommateInfo.setRoommateListing(null);
        roommateInfo.save(getActivity());
    }

    private String getSendMessageHint() {
        // The hint's format placeholder is filled with the listing owner's first name.
        return String.format(getString(R.string.roommate_listing_send_message_hint), listing.getFirstName());
    }

    public RoommateListing getRoommateListing() {
        return listing;
    }

    public CreatePostView getCreatePostView() {
        return createPostView;
    }

    public View getSendMessageView() {
        return sendMessageView;
    }

    public void showCreatePostView() {
        createPostView.setVisibility(View.VISIBLE);
        // Focus is requested before the keyboard is shown, so typing goes into the composer's text
        // field.
        createPostView.getEditTextView().requestFocus();
        U.showKeyboard(getActivity(), createPostView.getEditTextView());
    }
}
