package com.zallenex.schoolsapp.bus.Event;

/**
 * Wraps an Object in an event, the object can also be a list
 */

public class ObjectEvent<T> {

    /**
     * Holds any payload, including a list, as given.
     */
    private T mObject;

    public ObjectEvent(T object) {
        mObject = object;
    }

    public T getObject() {
        return mObject;
    }

}
