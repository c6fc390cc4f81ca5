/*
 * Routes a study group listing push. The index is the study group finder and the detail is the
 * listing view, and both get the listing id as an argument. With the base null group, the helper's
 * tag falls back to a timestamp.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zallenex.schoolsapp.fragments.study_group.StudyGroupFinderFragment;
import com.zallenex.schoolsapp.fragments.study_group.ViewStudyGroupListingFragment;

public class StudyGroupListingPushNotification extends IdPushNotification {
    public StudyGroupListingPushNotification(long id, long modelId) {
        super(id, modelId);
    }

    @Override
    public Fragment getIndexFragment(Context context) {
        return buildFragment(new StudyGroupFinderFragment());
    }

    @Override
    public Fragment getShowFragment(Context context) {
        return buildFragment(new ViewStudyGroupListingFragment());
    }
}
