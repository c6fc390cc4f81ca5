package com.zallenex.schoolsapp.interfaces;

/**
 * Lets a feed item ask its host to redraw.
 */
public interface PseudoItemListener {
    /**
     * Asks the listener to refresh a pseudo listItem in the feed.
     */
    void refreshItems();
}
