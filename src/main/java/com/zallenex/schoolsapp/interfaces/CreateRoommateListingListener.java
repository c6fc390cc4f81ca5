/*
 * Lets roommate listing steps query edit mode, set menu text and report whether a step is
 * complete.
 */
package com.zallenex.schoolsapp.interfaces;

public interface CreateRoommateListingListener {
    boolean isInEditMode();
    void setMenuItemText(String text);
    void onStepCompleted();
    void onStepIncomplete();
}
