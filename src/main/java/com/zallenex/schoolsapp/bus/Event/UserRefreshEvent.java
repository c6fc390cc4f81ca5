package com.zallenex.schoolsapp.bus.Event;

/**
 * Event that notifies that the User has been refreshed at some point
 */

public class UserRefreshEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public UserRefreshEvent() {

    }
}
