/*
 * Roommate listing step for where the user wants to live, written into the RoommateListing held by
 * the activity. Two checkboxes and a location field all feed updateModel. It copies their state to
 * the model, shows the field only while off campus is checked, and marks the step complete when
 * either box is checked. renderView seeds the controls from the model and the school's
 * RoommateInfo and hides a choice the school does not offer.
 */
package com.zallenex.schoolsapp.fragments.roommates;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.CreateRoommateListingActivity;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.utils.SimpleTextWatcher;

/**
 * First step: on campus, off campus or both (as far as the school offers them), and for off
 * campus an optional area. Complete once on or off campus is chosen.
 */
public class CreateRoommateListingLocationFragment extends CreateRoommateListingFragment<RoommateListing> {
    private CheckBox onCampusView;
    private CheckBox offCampusView;
    private EditText locationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_roommate_listing_location, container, false);
    }

    @Override
    public void bindView(View view) {
        onCampusView = (CheckBox) view.findViewById(R.id.create_listing_on_campus);
        offCampusView = (CheckBox) view.findViewById(R.id.create_listing_off_campus);
        locationView = (EditText) view.findViewById(R.id.create_listing_location);

        // One listener serves both boxes, since either change needs the same full update.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateModel();
            }
        };
        onCampusView.setOnCheckedChangeListener(checkedChangeListener);
        offCampusView.setOnCheckedChangeListener(checkedChangeListener);
        locationView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateModel();
            }
        });
    }

    @Override
    public void renderView(View view, RoommateListing model) {
        // A school with only one kind of housing shows just that choice, already made.
        RoommateInfo roommateInfo = RoommateInfo.load(getActivity());
        // Values are read into locals first, because setting each control below fires updateModel,
        // which writes the control's current state back into the model.
        boolean onCampus = model.isOnCampus() || roommateInfo.isOnCampusOnly();
        boolean offCampus = model.isOffCampus() || roommateInfo.isOffCampusOnly();
        String location = model.getLocation();

        // For example, at an on-campus-only school the off-campus box is hidden and the on-campus
        // box starts checked.
        onCampusView.setVisibility(roommateInfo.isOffCampusOnly() ? View.GONE : View.VISIBLE);
        offCampusView.setVisibility(roommateInfo.isOnCampusOnly() ? View.GONE : View.VISIBLE);
        // The text is set before the boxes, so updates fired by setChecked read the stored
        // location, not an empty field.
        locationView.setText(location);
        onCampusView.setChecked(onCampus);
        offCampusView.setChecked(offCampus);
        // Runs the update even if no listener fired, since setChecked with an unchanged value does
        // not call its listener.
        updateModel();
    }

    private void updateModel() {
        RoommateListing model = getModel();
        model.setIsOnCampus(onCampusView.isChecked());
        model.setIsOffCampus(offCampusView.isChecked());
        // The location is stored even while off campus is unchecked and the field is hidden.
        model.setLocation(locationView.getText().toString().trim());
        locationView.setVisibility(offCampusView.isChecked() ? View.VISIBLE : View.GONE);
        // Either box completes the step; the location text is optional.
        stepCompleted(model.isOnCampus() || model.isOffCampus());
    }

    @Override
    public int getMenuItemTitleResId() {
        return R.string.next;
    }

    @Override
    public RoommateListing getModel() {
        return ((CreateRoommateListingActivity) getActivity()).getRoommateListing();
    }
}
