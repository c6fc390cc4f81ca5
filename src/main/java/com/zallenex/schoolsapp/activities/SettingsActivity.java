/*
 * Hosts one framework fragment in the base layout. When the launching intent names a fragment
 * class under FRAGMENT_CLASS_NAME, that class is built and shown under the notifications title;
 * otherwise a SettingsFragment is shown under the settings title.
 */
package com.zallenex.schoolsapp.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.fragments.SettingsFragment;

public class SettingsActivity extends BaseActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    public static final String FRAGMENT_CLASS_NAME = "key_fragment_class_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base);

        int title;
        Fragment fragment;
        Intent i = getIntent();

        // The named class is built by Fragment.instantiate with no arguments, so it must be a
        // Fragment subclass with a public no-argument constructor. Any name given here gets the
        // notifications title, whichever fragment it is.
        if (i != null && i.hasExtra(FRAGMENT_CLASS_NAME)) {
            String fragmentName = i.getStringExtra(FRAGMENT_CLASS_NAME);
            fragment = Fragment.instantiate(this, fragmentName, null);
            title = R.string.notifications;
        } else {
            fragment = new SettingsFragment();
            title = R.string.settings;
        }

        replaceFragment(fragment);
        setTitle(title);
    }


    /**
     * Swaps whatever is in R.id.fragment for the given fragment. The commit runs asynchronously
     * and nothing goes on the back stack, so Back leaves the activity instead of restoring an
     * earlier fragment.
     */
    public void replaceFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment)
                .commit();
    }
}
