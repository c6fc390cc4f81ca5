/*
 * Generic single-field text composer that returns its text to the caller. It sets its title, fills
 * the field with optional starting text, and sets a hint. The done item sends the typed text back
 * under KEY_DATA with RESULT_OK. Subclasses adjust it through protected hooks: title, hint, menu
 * label, whether done is enabled, and initialize. onCreate reads the title before initialize runs
 * and the hint after it, so a hint may depend on data that initialize loads.
 */
package com.zallenex.schoolsapp.activities.composers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.BaseActivity;

public class ComposerActivity extends BaseActivity {

    public static final String KEY_TITLE = "key_actionbar_title";
    public static final String KEY_EDIT_TEXT_HINT = "key_edit_text_hint";
    public static final String KEY_STARTING_TEXT = "key_starting_text";
    public static final String KEY_DATA = "key_edit_text_string_data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composer);
        setTitle(getTitleText());
        initialize(savedInstanceState);
        setUpUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateMenu(R.menu.menu_composer, menu);
        // disable menu item by default
        MenuItem menuDoneItem = menu.findItem(R.id.menu_composer_done);
        // The item starts disabled. onPrepareOptionsMenu runs before each display and then sets
        // the real label and enabled state from the hooks.
        menuDoneItem.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuDoneItem = menu.findItem(R.id.menu_composer_done);
        menuDoneItem.setTitle(getMenuTextResId());
        menuDoneItem.setEnabled(isDoneButtonEnabled());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uses the intent's string extra for key, or the given resource string when there is no intent
     * or no such extra.
     */
    private String getStringFromIntent(String key, int defaultStringResId) {
        String result = null;
        if (getIntent() != null) {
            result = getIntent().getStringExtra(key);
        }
        if (result == null) {
            result = getString(defaultStringResId);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = true;
        switch (item.getItemId()) {

            // Up closes the screen without setting a result, so the caller receives
            // RESULT_CANCELED.
            case android.R.id.home:
                finish();
                break;

            // Subclasses that send their own content override this case, so they never return
            // KEY_DATA.
            case R.id.menu_composer_done:
                Intent i = new Intent();
                i.putExtra(KEY_DATA, getEditTextView().getText().toString());
                setResult(RESULT_OK, i);
                finish();
                break;

            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    protected String getHintText() {
        return getStringFromIntent(KEY_EDIT_TEXT_HINT, R.string.default_edit_text_hint);
    }


    protected int getMenuTextResId() {
        return R.string.done;
    }

    protected String getTitleText() {
        return getStringFromIntent(KEY_TITLE, R.string.schools_app);
    }

    /**
     * Hides the photo controls. PostComposerActivity overrides this without calling super, which
     * keeps them visible there.
     */
    protected void initialize(Bundle savedInstanceState) {
        findViewById(R.id.composer_bottom_divider).setVisibility(View.GONE);
        findViewById(R.id.composer_camera_gallery_parent).setVisibility(View.GONE);
        String startingText = getIntent() == null ? "" : getIntent().getStringExtra(KEY_STARTING_TEXT);
        EditText editTextView = getEditTextView();
        editTextView.setText(startingText);
        // Puts the cursor after the starting text, so typing continues it.
        editTextView.setSelection(editTextView.length());
    }

    /**
     * The base composer always allows Done; subclasses narrow this rule.
     */
    protected boolean isDoneButtonEnabled() {
        return true;
    }

    private void setUpUserInfo() {
        EditText editTextView = getEditTextView();
        editTextView.setHint(getHintText());
    }

    protected EditText getEditTextView() {
        return (EditText) findViewById(R.id.activity_composer_text);
    }
}
