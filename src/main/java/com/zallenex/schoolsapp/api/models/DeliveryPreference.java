/*
 * Holds one delivery setting as integer codes for its email and mobile channels, with boolean
 * views over those codes.
 */
package com.zallenex.schoolsapp.api.models;

public class DeliveryPreference {

    /**
     * These kind codes are not consecutive, so match them by constant and never by position.
     */
    public static final int KIND_NOTIFICATION = 0;
    public static final int KIND_ANNOUNCEMENT = 2;

    public static final int EMAIL_OFF = 0;
    public static final int EMAIL_ON = 1;

    public static final int MOBILE_OFF = 0;
    public static final int MOBILE_PUSH = 2;
    public static final int MOBILE_SMS = 1;

    private long id;
    private int kind;
    private int valueEmail;
    private int valueMobile;

    public long getId() {
        return id;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public boolean isEmailActive() {
        return valueEmail == EMAIL_ON;
    }

    /**
     * Push counts as active only for MOBILE_PUSH, so a value of MOBILE_SMS reads as false.
     */
    public boolean isPushActive() {
        return valueMobile == MOBILE_PUSH;
    }

    public void setEmailActive(boolean isActive) {
        valueEmail = (isActive ? EMAIL_ON : EMAIL_OFF);
    }

    /**
     * Switching push off writes MOBILE_OFF, which also replaces any MOBILE_SMS value; switching it
     * on always writes MOBILE_PUSH.
     */
    public void setPushActive(boolean isActive) {
        valueMobile = (isActive ? MOBILE_PUSH : MOBILE_OFF);
    }

}
