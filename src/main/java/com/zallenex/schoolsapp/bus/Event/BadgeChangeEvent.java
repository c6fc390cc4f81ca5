/*
 * Declares only an enum of three badge locations; the event class itself has no fields.
 */
package com.zallenex.schoolsapp.bus.Event;

public class BadgeChangeEvent {

    public enum BadgeLocation {
        ANNOUNCEMENT,
        NOTIFICATION,
        MESSAGE

    }
}
