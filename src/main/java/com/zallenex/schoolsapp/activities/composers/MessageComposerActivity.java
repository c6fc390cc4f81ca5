/*
 * Composer for a private message to one user, who arrives as JSON under KEY_USER. Done stays
 * disabled until the field holds text. Pressing it passes the text to a new MessageThread for that
 * user through showYourself, marked with the profile source, then closes without setting a result.
 */
package com.zallenex.schoolsapp.activities.composers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.messages.Message;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.GsonProvider;

public class MessageComposerActivity extends ComposerActivity {

    private static final String TAG = MessageComposerActivity.class.getSimpleName();
    public static final String KEY_USER = "key_user";
    private User user;

    /**
     * Reset on every text change and read by isDoneButtonEnabled when invalidateOptionsMenu
     * re-prepares the menu.
     */
    boolean isDoneButtonEnabled;

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            // This has to run inside initialize because getHintText, called right after it, reads
            // the user's first name.
            user = GsonProvider.getInstance().fromJson(i.getStringExtra(KEY_USER), User.class);
        }

        getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting all the text disables Done again, for example after typing "hi" and
                // erasing both letters.
                isDoneButtonEnabled = s.length() > 0;
                invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = true;
        switch (item.getItemId()) {

            // This replaces the base done handling, so no KEY_DATA result goes back to the caller.
            case R.id.menu_composer_done:
                handlePost();
                break;

            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public String getHintText() {
        return String.format(getString(R.string.send_message_format), user.getFirstName());
    }

    @Override
    public int getMenuTextResId() {
        return R.string.send;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.new_message);
    }

    @Override
    public boolean isDoneButtonEnabled() {
        // Both the base rule and non-empty text must hold.
        return super.isDoneButtonEnabled() && isDoneButtonEnabled;
    }

    public void handlePost() {
        (new MessageThread(user)).showYourself(this, getEditTextView().getText().toString(), Message.SOURCE_PROFILE);
        finish();
    }
}
