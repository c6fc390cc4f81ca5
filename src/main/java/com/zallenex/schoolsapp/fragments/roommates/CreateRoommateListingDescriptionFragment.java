/*
 * Roommate listing step that edits the description in the RoommateListing held by the activity.
 * Every text change trims the text, writes it to the model and reports whether the step is
 * complete. renderView loads the model's text and then runs the same update, so the completion
 * state is right before the first edit.
 */
package com.zallenex.schoolsapp.fragments.roommates;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.CreateRoommateListingActivity;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.utils.SimpleTextWatcher;

/**
 * Last step: the ideal roommate, in the user's words. Complete once there is some text.
 */
public class CreateRoommateListingDescriptionFragment extends CreateRoommateListingFragment<RoommateListing> {
    private EditText descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_roommate_listing_description, container, false);
    }

    @Override
    public void bindView(View view) {
        descriptionView = (EditText) view.findViewById(R.id.create_listing_description);
        descriptionView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every change updates the model at once, so the listing never lags behind the
                // field.
                updateModel();
            }
        });
    }

    @Override
    public void renderView(View view, RoommateListing model) {
        descriptionView.setText(model.getDescription());
        // Runs the update once more after loading the text, so completion is reported even before
        // the user types.
        updateModel();
    }

    private void updateModel() {
        // Trimmed before storing; for example, "  hi " is saved as "hi" and a field of only spaces
        // is saved as "".
        String description = descriptionView.getText().toString().trim();
        getModel().setDescription(description);
        stepCompleted(StringHelper.isValid(description));
    }

    @Override
    public int getMenuItemTitleResId() {
        // The action button reads save in edit mode and post otherwise.
        return isInEditMode() ? R.string.save : R.string.post;
    }

    @Override
    public RoommateListing getModel() {
        // The model lives in the activity, so every step of the listing edits the same object.
        return ((CreateRoommateListingActivity) getActivity()).getRoommateListing();
    }
}
