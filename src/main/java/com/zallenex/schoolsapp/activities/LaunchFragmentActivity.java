package com.zallenex.schoolsapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zallenex.schoolsapp.R;

/**
 * Shows one fragment, named by the class in the "key_fragment_class" extra, with the intent's
 * extras as its arguments. "key_title" sets the title; "key_up_arrow_should_finish" makes the up
 * arrow just close the screen instead of going up to the home screen.
 */
public class LaunchFragmentActivity extends BaseActivity {

    public static final String KEY_FRAGMENT_CLASS = "key_fragment_class";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_UP_ARROW_SHOULD_FINISH = "key_up_arrow_should_finish";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass may give another layout, but it must hold R.id.fragment for the transaction
        // below.
        setContentView(getContentView());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String title = getIntent().getStringExtra(KEY_TITLE);
        if (title != null) {
            setTitle(title);
        }

        // After a recreation the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            Fragment fragment = getFragment();
            if (fragment != null) {
                // All extras, this class's keys included, become the fragment's arguments. They
                // are set before the commit, while the fragment is not yet added.
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
            }
        }
    }

    public int getContentView() {
        return R.layout.activity_fragment;
    }

    public Fragment getFragment() {
        Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS);
        // Instantiated through its no-argument constructor. GroupMessagingActivity overrides this
        // and needs no class extra.
        return fragmentClass == null ? null : Fragment.instantiate(this, fragmentClass.getName(), null);
    }

    public Fragment getExistingFragment() {
        // Null before the first commit has run.
        return getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With KEY_UP_ARROW_SHOULD_FINISH true, up falls through to the default handling.
        // Otherwise CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity and closes the screens
        // above it rather than starting another.
        if (item.getItemId() == android.R.id.home && !getIntent().getBooleanExtra(KEY_UP_ARROW_SHOULD_FINISH, false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
