/*
 * Base for server response models: it carries an error code and message filled in when a response
 * is parsed, and declares an interface for models that can present themselves.
 */
package com.zallenex.schoolsapp.api.models;

import android.content.Context;

public abstract class BaseModel {

    private String message;
    private int code;

    /**
     * Stays 0 unless the parsed response supplied a code.
     */
    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    /**
     * For models that can present themselves when given an Android Context.
     */
    public interface IntentLaunchable {
        public void showYourself(Context context);
    }

}
