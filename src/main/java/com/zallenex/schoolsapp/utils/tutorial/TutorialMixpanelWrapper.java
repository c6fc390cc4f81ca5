/*
 * Passes tracking calls to MixpanelWrapper only while shouldTrackIf was last given true.
 */
package com.zallenex.schoolsapp.utils.tutorial;

import android.content.Context;

import com.zallenex.schoolsapp.utils.MixpanelWrapper;

import org.json.JSONObject;

public class TutorialMixpanelWrapper extends MixpanelWrapper {

    /**
     * Defaults to false, so nothing is tracked until shouldTrackIf(true) is called.
     */
    private boolean shouldTrack;

    public TutorialMixpanelWrapper(Context context) {
        super(context);
    }

    public TutorialMixpanelWrapper shouldTrackIf(boolean shouldTrack) {
        this.shouldTrack = shouldTrack;
        return this;
    }

    @Override
    public void track(String string) {
        // The one-argument form is forwarded as the two-argument call with null properties.
        if (shouldTrack) super.track(string, null);
    }

    @Override
    public void track(String string, JSONObject jsonObject) {
        if (shouldTrack) super.track(string, jsonObject);
    }
}
