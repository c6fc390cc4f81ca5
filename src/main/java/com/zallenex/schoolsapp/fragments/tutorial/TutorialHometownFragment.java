/*
 * A tutorial step that reuses the location search screen to pick a hometown. The screen is titled
 * with the hometown string, and its none-selection entry reads as skip.
 */
package com.zallenex.schoolsapp.fragments.tutorial;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.bus.BusProvider;
import com.zallenex.schoolsapp.bus.Event.tutorial.HometownSelectedEvent;
import com.zallenex.schoolsapp.fragments.LocationSearchFragment;
import com.zallenex.schoolsapp.models.Place;

public class TutorialHometownFragment extends LocationSearchFragment {
    @Override
    public String getTitle() {
        return getString(R.string.hometown);
    }

    @Override
    public int getNoneSelectionItemText() {
        return R.string.skip;
    }

    @Override
    public void onLocationClickEvent(Place place) {
        // The chosen place leaves this screen only as an event on the shared bus.
        BusProvider.getInstance().post(new HometownSelectedEvent(place));
    }
}
