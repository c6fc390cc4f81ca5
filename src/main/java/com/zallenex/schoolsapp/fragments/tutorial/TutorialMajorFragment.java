/*
 * A tutorial step that reuses the communities search list to pick a major. Its none-selection
 * entry reads as skip, and the choice is reported on the event bus.
 */
package com.zallenex.schoolsapp.fragments.tutorial;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.bus.BusProvider;
import com.zallenex.schoolsapp.bus.Event.tutorial.MajorSelectedEvent;
import com.zallenex.schoolsapp.fragments.CommunitiesListSearchFragment;
import com.zallenex.schoolsapp.interfaces.ListSearchable;

public class TutorialMajorFragment extends CommunitiesListSearchFragment {
    @Override
    public String getTitle() {
        return getString(R.string.major);
    }

    @Override
    public int getNoneSelectionItemText() {
        return R.string.skip;
    }

    @Override
    public void onListItemClick(ListSearchable item) {
        // Any item that is not a Community, including null, is posted as a null major.
        Community major = item instanceof Community ? (Community) item : null;
        BusProvider.getInstance().post(new MajorSelectedEvent(major));
    }
}
