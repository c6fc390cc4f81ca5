package com.zallenex.schoolsapp.bus.Event;

/**
 * Otto event carrying whether a list's scroll state asks to hide or show views.
 */

public class ListScrollEvent {

    public enum State {
        HIDE,
        SHOW
    }

    /**
     * Overwritten by the constructor, so a null argument leaves state null.
     */
    private State state = State.SHOW;

    public ListScrollEvent(State listState) {
        state = listState;
    }

    public State getState() {
        return state;
    }
}
