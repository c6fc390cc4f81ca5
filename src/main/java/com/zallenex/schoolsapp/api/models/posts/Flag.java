/*
 * Read-only holder for one flag option on a post: its label, a raw untyped params map, toggle and
 * alert messages, and a destructive marker. Nothing in this class sets these fields.
 */
package com.zallenex.schoolsapp.api.models.posts;

import java.util.Map;

public class Flag {

    private String text;

    private Map params;

    private String toggleMessage;

    private String alertMessage;

    private boolean destructive;

    public String getText() {
        return text;
    }

    public Map getParams() {
        return params;
    }

    public String getToggleMessage() {
        return toggleMessage;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public boolean isDestructive() {
        return destructive;
    }
}
