package com.zallenex.schoolsapp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands on typed text only after a pause in typing: each change cancels the text still waiting,
 * so fast typing sends only the final text.
 */
public abstract class DelayTextHelper {

    /**
     * Bound to the main looper, so handleNewText always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingText;
    /**
     * In milliseconds; a new value applies from the next change on.
     */
    private int delay = 500;

    public abstract void handleNewText(String text);

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void onTextChange(final String text) {
        if (pendingText != null) {
            handler.removeCallbacks(pendingText);
        }
        pendingText = new Runnable() {
            @Override
            public void run() {
                // Cleared before handing on, so a change made during handleNewText cancels nothing
                // already run.
                pendingText = null;
                handleNewText(text);
            }
        };
        handler.postDelayed(pendingText, delay);
    }
}
