package com.zallenex.schoolsapp.bus.Event.tutorial;

import com.zallenex.schoolsapp.models.Place;

/**
 * This event is fired when a user picks place on the hometown tutorial fragment.
 */
public class HometownSelectedEvent {
    public Place place;
    public boolean skipped;

    public HometownSelectedEvent(Place place) {
        this.place = place;
        // A null place means the user skipped this step.
        skipped = place == null;
    }
}
