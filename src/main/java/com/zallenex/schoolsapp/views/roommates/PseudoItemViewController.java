/*
 * Shows a roommate-finder card as a small state machine keyed by strings, where setState picks the
 * state and getViewForState builds the view for it. The "ask" view reports a found roommate
 * through handleRoommateFound and moves to "close_loop" on success. Its "no" button moves instead
 * to "tap_to_find_roommate", whose view opens the roommate finder screen. "close_loop" moves to
 * "completed" on success. Saved roommate info is set each time a new pseudo item arrives, ahead of
 * the base class handling that item.
 */
package com.zallenex.schoolsapp.views.roommates;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.models.PseudoItem;
import com.zallenex.schoolsapp.api.models.roommates.RoommateChoice;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.fragments.roommates.RoommateFinderFragment;
import com.zallenex.schoolsapp.interfaces.CallbackListener;
import com.zallenex.schoolsapp.views.PseudoItemContentView;

public class PseudoItemViewController extends BaseViewController {
    /**
     * Tag passed with roommate-found calls to mark where they came from.
     */
    public static final String FROM_VIEW = "psuedo-item";

    public PseudoItemViewController(Context context) {
        super(context);
        setHeaderIcon(R.drawable.icon_roommate_finder_white);
        setHeaderTitle(R.string.roommate_finder);
    }

    @Override
    public void setPseudoItem(PseudoItem pseudoItem) {
        // Roommate info is read from storage on every call, so each new item is paired with the
        // latest saved info.
        setRoommateInfo(RoommateInfo.load(getContext()));

        super.setPseudoItem(pseudoItem);
    }

    @Override
    protected View getViewForState(Object state) {
        // Any state other than the four strings below leaves this null, and null is returned.
        View view = null;
        if ("ask".equals(state)) {

            PseudoItemContentView askView = new PseudoItemContentView(getContext());
            view = askView;

            askView.setContent(R.string.have_you_found_a_roommate);
            askView.initButtonOne(getResources().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only onSuccess is overridden here, so the card stays on the ask view until
                    // the found-roommate call succeeds.
                    handleRoommateFound(FROM_VIEW, new CallbackListener<RoommateChoice>() {
                        @Override
                        public void onSuccess(RoommateChoice roommateChoice) {
                            setState("close_loop");
                        }
                    });
                }
            });
            askView.initButtonTwo(getResources().getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "No" skips the close-loop step and goes straight to the prompt that opens
                    // the finder.
                    setState("tap_to_find_roommate");
                }
            });
        } else if ("close_loop".equals(state)) {

            // The base class builds this view and is handed the same FROM_VIEW tag; success
            // advances the card to its final state.
            view = getViewForCloseLoopState(FROM_VIEW, new CallbackListener<RoommateChoice>() {
                @Override
                public void onSuccess(RoommateChoice roommateChoice) {
                    setState("completed");
                }
            });
        } else if ("completed".equals(state)) {
            view = getViewForCompletedState(true);
        } else if ("tap_to_find_roommate".equals(state)) {

            PseudoItemContentView tapToFindRoommateView = new PseudoItemContentView(getContext(), R.string.find_roommate_now);
            view = tapToFindRoommateView;

            tapToFindRoommateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment to show is passed as a class under KEY_FRAGMENT_CLASS rather
                    // than as a dedicated activity.
                    Intent intent = new Intent(getContext(), LaunchFragmentActivity.class);
                    intent.putExtra(LaunchFragmentActivity.KEY_FRAGMENT_CLASS, RoommateFinderFragment.class);
                    getContext().startActivity(intent);
                }
            });
        }

        return view;
    }
}
