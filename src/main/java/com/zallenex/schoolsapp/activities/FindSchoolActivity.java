/*
 * Reads the user's accounts from a JSON extra and builds a set of the schools they already belong
 * to. showSchools fills the list from SchoolDataSource, leaving those schools out. Opening the
 * screen shows the cached schools; every resume then schedules a refresh and fills the list again
 * when it completes. The progress view is driven through bus events that this activity posts and
 * also receives. Tapping a school passes it as JSON to the e-mail prompt.
 */
package com.zallenex.schoolsapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.adapters.SchoolListAdapter;
import com.zallenex.schoolsapp.api.datastores.SchoolDataSource;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.bus.Event.SchoolEvent;
import com.zallenex.schoolsapp.fragments.PromptForEmailFragment;
import com.zallenex.schoolsapp.utils.TrackerHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the schools the user has no account with yet; picking one asks for the e-mail address the
 * user has there (PromptForEmailFragment), which starts the registration.
 */
public class FindSchoolActivity extends BaseActivity {

    /**
     * Holds a JSON array of UserAccount.
     */
    public static final String KEY_USER_ACCOUNTS = "key_user_accounts";

    private SchoolListAdapter schoolListAdapter;
    private SchoolDataSource schoolDataSource;
    /**
     * Lookups use School's equals and hashCode, so a school counts as already joined only if it is
     * equal to an account's school.
     */
    private final Set<School> userSchools = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_school);
        setTitle(R.string.find_your_school);

        // Without the extra, Gson returns null for the null string, and the null check below then
        // leaves the set empty.
        List<UserAccount> userAccounts = gson.fromJson(getIntent().getStringExtra(KEY_USER_ACCOUNTS),
                new TypeToken<List<UserAccount>>() {
                }.getType());
        if (userAccounts != null) {
            for (UserAccount userAccount : userAccounts) {
                userSchools.add(userAccount.getSchool());
            }
        }

        schoolListAdapter = new SchoolListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.schools);
        listView.setAdapter(schoolListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's position matches the filtered list that showSchools built.
                promptForEmail(schoolListAdapter.getItem(position));
            }
        });

        // The cached list shows at once; the refreshed one replaces it.
        schoolDataSource = new SchoolDataSource(this);
        showSchools();
    }

    /**
     * The list is refreshed while the screen is resumed, so the progress follows the request.
     */
    @Override
    public void onResume() {
        super.onResume();
        TrackerHelper.with(this).trackView("Find Your School");
        // super.onResume has already registered this activity on the bus, so its own
        // onRequestStarted receives this and shows the progress view.
        bus.post(new SchoolEvent.OnRequestStarted());
        schoolDataSource.scheduleRefresh(new SchoolDataSource.CallbackListener() {
            @Override
            public void onComplete(boolean successfullySyncedSchools) {
                showSchools();
                // The progress view is hidden only if this activity is still registered, meaning
                // resumed, when the refresh completes.
                bus.post(new SchoolEvent.OnRequestFinished());
            }
        });
    }

    @Subscribe
    public void onRequestStarted(SchoolEvent.OnRequestStarted event) {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onRequestFinished(SchoolEvent.OnRequestFinished event) {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    final void showSchools() {
        // Cleared and refilled with every school from the data source except those already joined.
        schoolListAdapter.clear();
        for (School school : schoolDataSource.objects()) {
            if (!userSchools.contains(school)) {
                schoolListAdapter.add(school);
            }
        }
    }

    final void promptForEmail(School school) {
        Bundle arguments = new Bundle();
        // The school reaches the dialog as JSON under KEY_SCHOOL.
        arguments.putString(PromptForEmailFragment.KEY_SCHOOL, gson.toJson(school));
        PromptForEmailFragment fragment = new PromptForEmailFragment();
        fragment.setArguments(arguments);
        fragment.show(getSupportFragmentManager(), "prompt_for_email");
    }
}
