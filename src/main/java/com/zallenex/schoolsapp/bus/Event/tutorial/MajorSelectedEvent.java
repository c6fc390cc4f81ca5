package com.zallenex.schoolsapp.bus.Event.tutorial;

import com.zallenex.schoolsapp.api.models.Community;

/**
 * This event is fired when a user picks a major on the major tutorial fragment.
 */
public class MajorSelectedEvent {
    public Community community;
    public boolean skipped;

    public MajorSelectedEvent(Community community) {
        this.community = community;
        // A null community means the user skipped picking a major.
        skipped = community == null;
    }
}
