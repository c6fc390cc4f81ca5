package com.zallenex.schoolsapp.bus.Event.ClickEvent;

import android.content.Intent;

/**
 * This event will fire up when a listing in the sidebar is clicked. It carries either
 * a fragment class or an intent for an activity.
 */

public class SidebarClickEvent {

    /**
     * Only one of fragmentClass and activityIntent is set; the other stays null.
     */
    private Class fragmentClass;
    private Intent activityIntent;

    public SidebarClickEvent (Class cls) {
        fragmentClass = cls;
    }

    public SidebarClickEvent (Intent intent) {
        activityIntent = intent;
    }

    public Class getFragmentClass () {
        return fragmentClass;
    }

    public Intent getActivityIntent () {
        return activityIntent;
    }


}
