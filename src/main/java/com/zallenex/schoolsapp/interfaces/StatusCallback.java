/*
 * Callback with separate success, failure and completion notifications.
 */
package com.zallenex.schoolsapp.interfaces;

public interface StatusCallback {
    void onSuccess();

    void onFailure();

    void onComplete();
}
