/*
 * Models a study group listing on top of the shared Listing base, adding a course, the viewer's
 * request state and a request count. Its first name can fall back to the attached user's name.
 * buildShowIntent packs the course and id into an intent that opens the listing fragment inside
 * the fragment-hosting activity.
 */
package com.zallenex.schoolsapp.api.models.study_group;

import android.content.Context;
import android.content.Intent;

import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.models.Listing;
import com.zallenex.schoolsapp.fragments.study_group.ViewStudyGroupListingFragment;
import com.zallenex.schoolsapp.utils.StringHelper;

public class StudyGroupListing extends Listing {

    private String course;

    private String requestState;

    private int requestCount;

    public StudyGroupListing() {
        super();
    }

    public StudyGroupListing(long id) {
        super(id);
    }

    public String getCourse() {
        return course;
    }

    public String getRequestState() {
        return requestState;
    }

    public void setRequestState(String requestState) {
        this.requestState = requestState;
    }

    public int getRequestCount() {
        return requestCount;
    }

    @Override
    public String getFirstName() {
        // When the listing has no valid first name of its own, the attached user's first name is
        // used instead; with no user, the listing's own value is returned even if invalid.
        if (user != null && !StringHelper.isValid(super.getFirstName()))
            return user.getFirstName();
        return super.getFirstName();
    }

    public Intent buildShowIntent(Context context) {
        // Extras carry the fragment class to show, a flag making the up arrow finish, the course
        // as the title and the listing id.
        Intent intent = new Intent(context, LaunchFragmentActivity.class);
        intent.putExtra("key_fragment_class", ViewStudyGroupListingFragment.class);
        intent.putExtra("key_up_arrow_should_finish", true);
        intent.putExtra("key_title", course);
        intent.putExtra("key_id", id);
        return intent;
    }
}
