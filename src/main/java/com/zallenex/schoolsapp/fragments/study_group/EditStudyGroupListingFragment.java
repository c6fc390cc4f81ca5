/*
 * Lets the user write a study group listing's course and description, then sends it to the private
 * API as a create or as an update of the passed listing's id. buildIntent stores the listing as
 * JSON under KEY_LISTING, and onCreate parses it back from the arguments. Whether that parsed
 * listing is null then decides the screen title, the menu label, whether the fields are prefilled
 * and which API call save makes. A successful call finishes the activity with RESULT_OK.
 */
package com.zallenex.schoolsapp.fragments.study_group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListing;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListingRequestBody;
import com.zallenex.schoolsapp.fragments.SchoolsBaseFragment;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;

/**
 * Posts a new study group listing, or edits the one passed in: the course and what the group will
 * do. The course is required.
 */
public class EditStudyGroupListingFragment extends SchoolsBaseFragment {
    /**
     * Shared by buildIntent, which writes the JSON, and onCreate, which reads it.
     */
    private static final String KEY_LISTING = "key_study_group_listing";

    /**
     * Null means a new listing is being posted; set once in onCreate.
     */
    private StudyGroupListing listing;
    private EditText courseView;
    private EditText descriptionView;

    public static Intent buildIntent(Context context, StudyGroupListing listing) {
        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        intent.putExtra("key_fragment_class", EditStudyGroupListingFragment.class);
        intent.putExtra("key_up_arrow_should_finish", true);
        // A null listing picks the "new" title and adds no JSON extra, so the screen opens empty.
        intent.putExtra("key_title", context.getString(listing == null ? R.string.new_study_group : R.string.edit_study_group));
        if (listing != null) {
            intent.putExtra(KEY_LISTING, GsonProvider.getInstance().toJson(listing));
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments, or without the key, json stays null and the screen is in new-listing
        // mode.
        String json = getArguments() == null ? null : getArguments().getString(KEY_LISTING);
        listing = json == null ? null : GsonProvider.getInstance().fromJson(json, StudyGroupListing.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_study_group_listing, container, false);
        courseView = (EditText) view.findViewById(R.id.edit_study_group_course);
        descriptionView = (EditText) view.findViewById(R.id.edit_study_group_description);
        // Prefilling only on first creation keeps the listing's values from overwriting text the
        // EditTexts restored after a recreation.
        if (listing != null && savedInstanceState == null) {
            courseView.setText(listing.getCourse());
            descriptionView.setText(listing.getDescription());
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
        // The same done item reads Post for a new listing and Save for an edit.
        menu.findItem(R.id.menu_done).setTitle(listing == null ? R.string.post : R.string.save);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // Both fields are trimmed before being sent; when StringHelper.isValid rejects the course,
        // the error is shown on the field and no request is made.
        String course = courseView.getText().toString().trim();
        if (!StringHelper.isValid(course)) {
            courseView.setError(getString(R.string.study_group_course_required));
            return;
        }
        StudyGroupListingRequestBody.Builder builder = new StudyGroupListingRequestBody.Builder()
                .setCourse(course).setDescription(descriptionView.getText().toString().trim());
        // The dialog is shown before the request and dismissed in completed().
        final ProgressDialog progressDialog = showProgressDialog();
        ActivityCallback<StudyGroupListing> callback = new ActivityCallback<StudyGroupListing>(this) {
            @Override
            public void success(StudyGroupListing object) {
                // Finishing with RESULT_OK tells the starting screen that a listing changed.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void completed() {
                dismissProgressDialog(progressDialog);
            }
        };
        if (listing == null) {
            ApiProvider.getPrivateApi().createStudyGroupListing(builder.build(), callback);
        } else {
            // For an edit the id goes into the body as well as into the call's path argument.
            builder.setId(listing.getId());
            ApiProvider.getPrivateApi().updateStudyGroupListing(listing.getId(), builder.build(), callback);
        }
    }
}
