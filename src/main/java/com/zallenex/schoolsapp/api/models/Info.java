/*
 * Response model that carries the newest Android app version the server reports.
 */
package com.zallenex.schoolsapp.api.models;

public class Info extends BaseModel {

    private String latestAndroidAppVersion;

    public String getLatestAndroidAppVersion() {
        return latestAndroidAppVersion;
    }

}
