/*
 * Holds one RoommateListing that every step fragment reads through getRoommateListing and fills
 * in. The fragments report their progress through the listener callbacks, and the activity turns
 * those into the menu item's title, visibility and enabled state. The listing is stored as JSON
 * and the step as an int, so both survive recreation. In edit mode the listing is fetched first
 * and the first step appears only once the fetch succeeds. A successful save is also stored in
 * RoommateInfo before the activity returns RESULT_OK.
 */
package com.zallenex.schoolsapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListingRequestBody;
import com.zallenex.schoolsapp.fragments.roommates.CreateRoommateListingDescriptionFragment;
import com.zallenex.schoolsapp.fragments.roommates.CreateRoommateListingLocationFragment;
import com.zallenex.schoolsapp.interfaces.CreateRoommateListingListener;

/**
 * Creates the user's roommate listing, or edits it when started with "key_edit_listing_id", one
 * step at a time: where to live, then the ideal roommate. The menu item moves on, and on the last
 * step posts the listing; it is enabled only while the step in front is complete.
 */
public class CreateRoommateListingActivity extends BaseActivity implements CreateRoommateListingListener {
    /**
     * Edit mode depends only on this extra being present; its value is the id of the listing to
     * fetch.
     */
    public static final String KEY_EDIT_LISTING_ID = "key_edit_listing_id";
    private static final String KEY_LISTING = "key_listing";
    private static final String KEY_STEP = "key_step";

    /**
     * Array order is step order: step is an index into this array, and the last index triggers
     * submit instead of advancing.
     */
    private static final Class<?>[] STEPS = {
            CreateRoommateListingLocationFragment.class, CreateRoommateListingDescriptionFragment.class};

    private RoommateListing roommateListing;
    /**
     * Kept in line with the fragment back stack: showStep sets it when moving forward and
     * onBackPressed lowers it when going back.
     */
    private int step;
    /**
     * Supplied by the current step fragment; while it is null the menu item is hidden.
     */
    private String menuItemText;
    /**
     * Reset by showStep, so a newly shown step stays disabled until it calls onStepCompleted.
     */
    private boolean isStepComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base);
        setTitle(isInEditMode() ? R.string.edit_roommate_listing : R.string.create_roommate_listing);

        if (savedInstanceState != null) {
            // The steps come back with the fragment manager; the listing they fill is kept here.
            roommateListing = gson.fromJson(savedInstanceState.getString(KEY_LISTING), RoommateListing.class);
            step = savedInstanceState.getInt(KEY_STEP);
        } else if (isInEditMode()) {
            final ProgressDialog progressDialog = showProgressDialog();
            // The default of 0 does not matter here, because isInEditMode already confirmed the
            // extra exists.
            long id = getIntent().getLongExtra(KEY_EDIT_LISTING_ID, 0);
            // The form appears only once this returns; until then roommateListing stays null and
            // no step is shown.
            ApiProvider.getPrivateApi().getRoommateListing(id, new ActivityCallback<RoommateListing>(this) {
                @Override
                public void success(RoommateListing listing) {
                    roommateListing = listing;
                    showStep(0);
                }

                @Override
                public void completed() {
                    // showProgressDialog may have returned null if the screen was not resumed,
                    // which dismissProgressDialog handles.
                    dismissProgressDialog(progressDialog);
                }
            });
        } else {
            roommateListing = new RoommateListing();
            showStep(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before an edit fetch returns, the listing is null; Gson writes that as "null" and reads
        // it back as null.
        outState.putString(KEY_LISTING, gson.toJson(roommateListing));
        outState.putInt(KEY_STEP, step);
    }

    public RoommateListing getRoommateListing() {
        return roommateListing;
    }

    private void showStep(int step) {
        this.step = step;
        isStepComplete = false;
        // Step 0 is not put on the back stack, so pressing back there closes the activity, while
        // pressing back on a later step returns to the step before it.
        switchToFragment(STEPS[step].asSubclass(android.support.v4.app.Fragment.class), null, step > 0);
    }

    @Override
    public void onBackPressed() {
        // For example, pressing back on step 1 sets step to 0 before super pops back to the
        // location fragment; on step 0 the value stays 0 and super finishes the activity.
        if (step > 0) {
            step--;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateMenu(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_done);
        item.setVisible(menuItemText != null);
        if (menuItemText != null) {
            item.setTitle(menuItemText);
        }
        // The item stays disabled until the step in front calls onStepCompleted.
        item.setEnabled(isStepComplete);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // With two steps, STEPS.length - 1 is 1: from step 0 the item advances to step 1, and
            // from step 1 it submits.
            if (step < STEPS.length - 1) {
                showStep(step + 1);
            } else {
                submit();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        final ProgressDialog progressDialog = showProgressDialog();
        RoommateListingRequestBody body = new RoommateListingRequestBody.Builder()
                .setRoommateListing(roommateListing).build();
        ActivityCallback<RoommateListing> callback = new ActivityCallback<RoommateListing>(this) {
            @Override
            public void success(RoommateListing listing) {
                // The saved roommate info now holds the listing, so the finder and its banner
                // show it when they come back.
                RoommateInfo roommateInfo = RoommateInfo.load(CreateRoommateListingActivity.this);
                roommateInfo.setRoommateListing(listing);
                roommateInfo.save(CreateRoommateListingActivity.this);
                // Lets the caller, which started this for a result, see that the listing was
                // saved.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void completed() {
                dismissProgressDialog(progressDialog);
            }
        };
        if (isInEditMode()) {
            // The id comes from the fetched listing, the same one the edit extra named.
            ApiProvider.getPrivateApi().updateRoommateListing(roommateListing.getId(), body, callback);
        } else {
            ApiProvider.getPrivateApi().createRoommateListings(body, callback);
        }
    }

    @Override
    public boolean isInEditMode() {
        return getIntent().hasExtra(KEY_EDIT_LISTING_ID);
    }

    @Override
    public void setMenuItemText(String text) {
        menuItemText = text;
        // Makes the system call onPrepareOptionsMenu again, which applies the new title and state.
        invalidateOptionsMenu();
    }

    @Override
    public void onStepCompleted() {
        isStepComplete = true;
        invalidateOptionsMenu();
    }

    @Override
    public void onStepIncomplete() {
        isStepComplete = false;
        invalidateOptionsMenu();
    }
}
