/*
 * Picks which roommate banner to show from the banner state string stored on the current listing.
 * Calls reach it through updateView(RoommateInfo), which stores the info before redrawing. Each
 * state has its own view: "expiration", "close_loop", "listed" and "completed", plus a prompt to
 * create a listing when there is none. Button presses go to the shared handlers in
 * BaseViewController. When a server call succeeds, those handlers move the listing to its next
 * state and redraw, so the banner steps from "listed" to "close_loop" to "completed", and from
 * "expiration" back to "listed" on repost.
 */
package com.zallenex.schoolsapp.views.roommates;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.CreateRoommateListingActivity;
import com.zallenex.schoolsapp.api.models.roommates.RoommateChoice;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.interfaces.CallbackListener;

public class BannerController extends BaseViewController {
    /**
     * Passed to the server as the fromView value on every request made from this banner.
     */
    public static final String FROM_VIEW = "banner";

    public BannerController(Context context) {
        super(context);
    }

    /**
     * Stores the info before redrawing, so getState and getViewForState read the new listing.
     */
    public void updateView(RoommateInfo info) {
        setRoommateInfo(info);
        updateView();
    }

    @Override
    public String getState() {
        RoommateListing roommateListing = getRoommateListing();
        // A missing listing gives the "NO BANNER" state.
        return roommateListing == null ? "NO BANNER" : roommateListing.getBannerState();
    }

    @Override
    protected View getViewForState(Object state) {
        RoommateListing roommateListing = getRoommateListing();
        View view;
        // Tested before the state, so without a listing the create-listing prompt is shown
        // whatever state string was passed in.
        if (roommateListing == null) {
            view = InformationBanner.createView(getContext(), this, R.string.banner_create_listing_message, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CreateRoommateListingActivity.class);
                    getContext().startActivity(intent);
                }
            });
        } else if ("expiration".equals(state)) {
            view = new ExpirationBanner(getContext(), roommateListing, new ExpirationBanner.OnExpirationBannerClickListener() {
                @Override
                public void onFoundRoommateClicked() {
                    // The verification dialog was already confirmed inside ExpirationBanner, so
                    // this calls the server straight away.
                    handleRoommateFound(FROM_VIEW, getRoommateFoundCallbackListener());
                }

                @Override
                public void onRepostListingClicked() {
                    handleRepostListing();
                }
            });
        } else if ("close_loop".equals(state)) {
            view = getViewForCloseLoopState(FROM_VIEW);
        } else if ("listed".equals(state)) {
            // Which message is used depends on whether the stored info has housing instructions.
            int messageResId = hasHousingInstructions() ? R.string.banner_listed_message : R.string.banner_listed_no_instructions_message;
            view = InformationBanner.createView(getContext(), this, messageResId, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; the found-roommate request is sent only from
                    // the dialog's positive button.
                    FoundRoommateVerificationDialog.show(getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleRoommateFound(FROM_VIEW, getRoommateFoundCallbackListener());
                        }
                    });

                }
            });
        } else if ("completed".equals(state)) {
            // Passing false keeps the repost option visible; with a listing present the title
            // becomes banner_completed_loop_message.
            view = getViewForCompletedState(false);
        } else {
            // An unknown state gives no view.
            view = null;
        }
        return view;
    }

    /**
     * The listener runs before the handler sets the state to "close_loop" and saves, so the list
     * refresh it triggers happens before that update.
     */
    final CallbackListener<RoommateChoice> getRoommateFoundCallbackListener() {
        return new CallbackListener<RoommateChoice>() {
            @Override
            public void onSuccess(RoommateChoice choice) {
                refreshListItems();
            }
        };
    }


}
