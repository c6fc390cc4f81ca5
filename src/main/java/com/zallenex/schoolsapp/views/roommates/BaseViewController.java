/*
 * Shared base for the roommate banner controllers. It holds the RoommateInfo whose listing decides
 * the banner state. It also runs the server calls behind each banner action. The close-loop,
 * found-roommate and repost handlers all follow the same steps once their request succeeds. Each
 * one sets a new banner state string on the listing, then calls handleRoommateInfoChange. That
 * method writes the listing and choice back into the info, saves it, and redraws through
 * updateView. The helpers for the close-loop and completed states build the views that subclasses
 * return for those states.
 */
package com.zallenex.schoolsapp.views.roommates;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HousingInstructionsActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.models.roommates.PotentialRoommate;
import com.zallenex.schoolsapp.api.models.roommates.RoommateChoice;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListingRequestBody;
import com.zallenex.schoolsapp.interfaces.CallbackListener;
import com.zallenex.schoolsapp.views.PseudoItemView;

public abstract class BaseViewController extends PseudoItemView {
    /**
     * Null until setRoommateInfo is called; while null, the listing lookup returns null,
     * housing-instruction checks return false, and saving does nothing.
     */
    private RoommateInfo roommateInfo;

    public BaseViewController(Context context) {
        super(context);
        setColor(R.color.primary_dark);
    }

    protected RoommateListing getRoommateListing() {
        return roommateInfo == null ? null : roommateInfo.getRoommateListing();
    }

    protected void setRoommateInfo(RoommateInfo roommateInfo) {
        this.roommateInfo = roommateInfo;
    }

    /**
     * Saves first and then redraws, so the new view is built from the updated listing and state.
     */
    protected void handleRoommateInfoChange(RoommateListing listing, RoommateChoice choice) {
        updateRoommateInfo(listing, choice);
        updateView();
    }

    private void updateRoommateInfo(RoommateListing listing, RoommateChoice choice) {
        if (roommateInfo != null) {
            roommateInfo.setRoommateListing(listing);
            // Replaces the stored choice outright; the repost path passes null here.
            roommateInfo.setRoommateChoiceInfo(choice);
            roommateInfo.save(getContext());
        }
    }

    protected void showHousingInstructions() {
        Intent intent = new Intent(getContext(), HousingInstructionsActivity.class);
        getContext().startActivity(intent);
    }

    protected boolean hasHousingInstructions() {
        return roommateInfo == null ? false : roommateInfo.hasHousingInstructions();
    }

    protected void refreshListItems() {
        // pseudoItemListener comes from PseudoItemView and may be unset, in which case nothing is
        // refreshed.
        if (pseudoItemListener != null) {
            pseudoItemListener.refreshItems();
        }
    }

    protected View getViewForCloseLoopState(final String fromView) {
        return getViewForCloseLoopState(fromView, null);
    }

    /**
     * The listener is optional; the one-argument overload passes null.
     */
    protected View getViewForCloseLoopState(final String fromView, final CallbackListener<RoommateChoice> listener) {
        return new CloseLoopBanner(getContext(), new CloseLoopBanner.OnRoommateSelectionListener() {
            @Override
            public void onSubmitRoommateSelection(PotentialRoommate roommate) {
                handleCloseLoop(roommate, fromView, listener);
            }
        });
    }

    protected View getViewForCompletedState(boolean hideRepostListing) {
        // Inflated without a parent, so the caller decides where the view goes.
        View completedContainerView = LayoutInflater.from(getContext()).inflate(R.layout.banner_completed_loop, null);

        TextView completedTitleTextView = (TextView) completedContainerView.findViewById(R.id.banner_close_loop_title);
        // The no_removal message is used when there is no listing or the caller hides repost;
        // BannerController passes false, so it uses the other message whenever a listing exists.
        int titleResId = getRoommateListing() == null || hideRepostListing
                ? R.string.banner_completed_loop_message_no_removal
                : R.string.banner_completed_loop_message;
        completedTitleTextView.setText(titleResId);

        // The housing-instructions link is shown only when the stored info has instructions.
        int viewVisibility = hasHousingInstructions() ? VISIBLE : GONE;
        View housingInstructionsCompletedView = completedContainerView.findViewById(R.id.banner_close_loop_housing_instructions);
        housingInstructionsCompletedView.setVisibility(viewVisibility);
        housingInstructionsCompletedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showHousingInstructions();
            }
        });

        View repostListingCompletedView = completedContainerView.findViewById(R.id.banner_close_loop_repost);
        repostListingCompletedView.setVisibility(hideRepostListing ? GONE : VISIBLE);
        repostListingCompletedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRepostListing();
            }
        });

        return completedContainerView;
    }

    private boolean isVisible(View view) {
        return view.getVisibility() == VISIBLE;
    }


    public void handleCloseLoop(PotentialRoommate roommate, String fromView, final CallbackListener<RoommateChoice> listener) {
        // Does nothing without a selected roommate or stored info; the spinner in CloseLoopBanner
        // gives null when it has no items.
        if (roommate != null && roommateInfo != null) {
            ProgressViewCallback<RoommateChoice> callback = new ProgressViewCallback<RoommateChoice>(getContext()) {
                @Override
                public void success(RoommateChoice choice) {
                    super.success(choice);
                    RoommateListing roommateListing = getRoommateListing();
                    if (roommateListing != null) {
                        // Marks the listing completed before saving, so the redraw shows the
                        // completed view.
                        roommateListing.setBannerState("completed");
                    }
                    if (listener != null) {
                        listener.onSuccess(choice);
                    }
                    handleRoommateInfoChange(roommateListing, choice);
                    // Opens the instructions screen automatically after a successful close-loop
                    // when instructions exist.
                    if (hasHousingInstructions()) {
                        showHousingInstructions();
                    }
                }
            };

            String roommateSource = roommate.getRoommateSource();
            Long roommateUserId = roommate.getRoommateUserId();
            // The choice being updated is the one whose id is stored in the info.
            long roommateChoiceId = roommateInfo.getRoommateChoiceId();
            ApiProvider.getPrivateApi().updateRoommateChoice(roommateChoiceId, roommateSource, roommateUserId, fromView, callback);

        }
    }

    /**
     * Creates a new roommate choice. On success the listener runs first, then the listing moves to
     * "close_loop" and is saved, which shows the roommate picker.
     */
    public void handleRoommateFound(final String fromView, final CallbackListener<RoommateChoice> listener) {
        ProgressViewCallback<RoommateChoice> callback = new ProgressViewCallback<RoommateChoice>(getContext()) {
            @Override
            public void success(RoommateChoice choice) {
                super.success(choice);
                if (listener != null) {
                    listener.onSuccess(choice);
                }
                // If there is no listing the choice is still saved, with a null listing.
                RoommateListing roommateListing = getRoommateListing();
                if (roommateListing != null) {
                    roommateListing.setBannerState("close_loop");
                }
                handleRoommateInfoChange(roommateListing, choice);
            }
        };
        ApiProvider.getPrivateApi().createRoommateChoice(fromView, callback);
    }

    public void handleRepostListing() {
        final RoommateListing roommateListing = getRoommateListing();
        // Without a listing there is nothing to repost, so no request is made.
        if (roommateListing != null) {
            RoommateListingRequestBody.Builder builder = new RoommateListingRequestBody.Builder()
                    .setId(roommateListing.getId());
            builder.setRepost(true);
            long id = roommateListing.getId();
            ApiProvider.getPrivateApi().updateRoommateListing(id, builder.build(), new ProgressViewCallback<RoommateListing>(getContext()) {
                @Override
                public void success(RoommateListing listing) {
                    super.success(listing);
                    // Only the new created and expiry times are copied from the response onto the
                    // existing listing object, which is then saved with state "listed".
                    roommateListing.setCreatedAt(listing.getCreatedAt());
                    roommateListing.setExpiresAt(listing.getExpiresAt());
                    roommateListing.setBannerState("listed");
                    // Passing null clears the stored choice.
                    handleRoommateInfoChange(roommateListing, null);
                    refreshListItems();
                }
            });
        }
    }
}
