package com.zallenex.schoolsapp.api.models.settings;

/**
 * One notification setting of the user: its option delivered by e-mail, or by push when mobile.
 */
public class Setting {
    private long id;
    private boolean active;
    private boolean mobile;
    private Option option;

    public long getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Changes only this object; nothing here sends it to the server.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isMobile() {
        return mobile;
    }

    public Option getOption() {
        return option;
    }
}
