/*
 * Banner for the close-loop state. It lets the user pick who they roomed with from a spinner of
 * potential roommates and sends that pick to a listener. It reads the potential roommates and the
 * housing-instructions flag from RoommateInfo loaded from the context, not from a controller.
 */
package com.zallenex.schoolsapp.views.roommates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.adapters.PotentialRoommateSpinnerAdapter;
import com.zallenex.schoolsapp.api.models.roommates.PotentialRoommate;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;

public class CloseLoopBanner extends BaseRoommatesBanner {

    public CloseLoopBanner(Context context, final OnRoommateSelectionListener listener) {
        // No listing is needed for this banner.
        super(context, null);
        LayoutInflater.from(getContext()).inflate(R.layout.banner_close_loop, this);
        bindView(listener);
    }

    private void bindView(final OnRoommateSelectionListener listener) {
        final Spinner spinner = (Spinner) findViewById(R.id.select_roommate_spinner);
        RoommateInfo roommateInfo = RoommateInfo.load(getContext());
        // The spinner items come from the saved info at build time; later changes appear only when
        // a new banner is built.
        PotentialRoommateSpinnerAdapter adapter = new PotentialRoommateSpinnerAdapter(getContext(), roommateInfo.getPotentialRoommates());
        spinner.setAdapter(adapter);

        TextView housingInstructionsTextView = (TextView) findViewById(R.id.found_roommate_get_housing_instructions);
        // The button text depends on whether instructions exist, since a successful submit may
        // open them.
        int resourceId = RoommateInfo.load(getContext()).hasHousingInstructions()
                ? R.string.get_housing_instructions
                : R.string.done;
        housingInstructionsTextView.setText(resourceId);
        housingInstructionsTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives null when the spinner has no items; handleCloseLoop ignores a null
                // roommate.
                PotentialRoommate selectedRoommate = (PotentialRoommate) spinner.getSelectedItem();
                if (listener != null) {
                    listener.onSubmitRoommateSelection(selectedRoommate);
                }
            }
        });
    }

    public interface OnRoommateSelectionListener {
        void onSubmitRoommateSelection(PotentialRoommate selectedRoommate);

    }
}
