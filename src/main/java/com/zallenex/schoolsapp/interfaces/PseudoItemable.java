package com.zallenex.schoolsapp.interfaces;

/**
 * This describes an object that has a kind and can be put into a paging list
 * and handled generically by it's adapter/listeners.
 */
public interface PseudoItemable {

    /**
     * Kinds of feed item that adapters and listeners switch on.
     */
    String KIND_POLL = "poll";
    String KIND_POST = "post";
    String KIND_ROOMMATE_FINDER = "roommate_finder";

    /**
     * Returns the kind string for the object.
     */
    public String getKind();

    /**
     * Returns the position of the object in the feed.
     */
    public int getIndex();

    /**
     * Returns the state of the object.
     */
    public Object getState();
}
