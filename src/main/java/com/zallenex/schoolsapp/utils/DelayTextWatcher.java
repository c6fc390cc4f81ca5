package com.zallenex.schoolsapp.utils;

import android.text.Editable;

/**
 * TextWatcher that hands on the text only after a pause in typing (see DelayTextHelper).
 */
public abstract class DelayTextWatcher extends SimpleTextWatcher {

    private final DelayTextHelper delayTextHelper = new DelayTextHelper() {
        @Override
        public void handleNewText(String text) {
            DelayTextWatcher.this.handleNewText(text);
        }
    };

    public abstract void handleNewText(String s);

    @Override
    public void afterTextChanged(Editable s) {
        // A String copy is passed because the Editable keeps changing while the delay runs.
        delayTextHelper.onTextChange(s.toString());
    }
}
