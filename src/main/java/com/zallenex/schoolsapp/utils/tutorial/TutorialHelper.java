/*
 * Decides whether the first-time tutorial and the profile-entry prompt should appear. It uses a
 * device-wide boolean preference for "finished" and details of the current user's school account.
 * The flag is read with a default of true, so it reads as unfinished only after
 * initTutorialCompletedFlag has written false. markTutorialComplete later sets it back to true.
 */
package com.zallenex.schoolsapp.utils.tutorial;

import android.content.Context;

import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.utils.PreferenceHelper;
import com.zallenex.schoolsapp.utils.UserInfo;

public class TutorialHelper {

    private static final String DEVICE_SPECIFIC_PREFERENCES_FILENAME = "device_specific_preferences";
    private static final String FINISHED_TUTORIAL_KEY = "finished_tutorial_preferences_key";
    private static final String SHOW_TUTORIAL_EXPERIMENT_NAME = "First-Time Mobile Tutorial";
    private static final String SHOW_TUTORIAL_EXPERIMENT_NO_TUTORIAL_GROUP = "No Tutorial";

    /**
     * A new helper is made on each call, but all of them use the same preference file name.
     */
    private static PreferenceHelper getPreferenceHelper(Context context){
        return new PreferenceHelper(context, DEVICE_SPECIFIC_PREFERENCES_FILENAME);
    }

    public static boolean shouldShowTutorial(Context context)
    {
        // Shown only if the stored flag is false and the account is not in the no-tutorial group.
        // A missing key reads as finished, so the tutorial stays hidden.
        return !getPreferenceHelper(context).getBoolean(FINISHED_TUTORIAL_KEY, true) &&
                inShowTutorialGroup(context);
    }

    public static boolean schoolHasMajors(Context context)
    {
        School school = UserInfo.getInstance(context).getSchool();
        // True when the user's school has a community named "major".
        return school.hasCommunity("major");
    }

    public static boolean shouldShowEnterProfileInformation(Context context)
    {
        UserInfo userInfo = UserInfo.getInstance(context);

        // All four must hold: no staff profile, neither the hometown nor the major milestone done,
        // and the tutorial flag stored as false.
        return !userInfo.getUserProfile().hasStaffProfile() &&
              !userInfo.getUserAccountForSchool().hasCompletedMilestone("profile_hometown") &&
              !userInfo.getUserAccountForSchool().hasCompletedMilestone("profile_major") &&
              !getPreferenceHelper(context).getBoolean(FINISHED_TUTORIAL_KEY, true);
    }

    public static void markTutorialComplete(Context context) {
        getPreferenceHelper(context).putBoolean(FINISHED_TUTORIAL_KEY, true);
    }

    public static void initTutorialCompletedFlag(Context context)
    {
        PreferenceHelper sharedPreference = getPreferenceHelper(context);
        // Writes false only when no value exists, so a true value set by markTutorialComplete is
        // never reset.
        if (!sharedPreference.contains(FINISHED_TUTORIAL_KEY))
        {
            sharedPreference.putBoolean(FINISHED_TUTORIAL_KEY, false);
        }
    }

    /**
     * True unless the account's experiments put the user in the "No Tutorial" group of the
     * tutorial experiment.
     */
    private static boolean inShowTutorialGroup(Context context) {
        return !UserInfo.getInstance(context).getUserAccountForSchool().getExperiments()
                .inGroup(SHOW_TUTORIAL_EXPERIMENT_NAME, SHOW_TUTORIAL_EXPERIMENT_NO_TUTORIAL_GROUP);
    }
}
