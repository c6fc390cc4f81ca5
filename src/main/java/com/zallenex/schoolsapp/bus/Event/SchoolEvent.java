package com.zallenex.schoolsapp.bus.Event;

public class SchoolEvent {

    /**
     * Sent when a request starts; OnRequestFinished is sent when it ends.
     */
    public static class OnRequestStarted {
    }

    /**
     * Paired with OnRequestStarted to close a request.
     */
    public static class OnRequestFinished {
    }
}
