/*
 * Runs the profile step of the new-user tutorial. A hometown picker comes first, then a major
 * picker if the school has majors, and the answers go into an EditProfileData built from a copy of
 * the user's profile. Each picker reports back through an Otto bus event, which one of the two
 * @Subscribe methods handles. Every path ends in userDataFlowFinished, which saves through
 * UpdateProfileHelper only if something was entered and then shows a welcome dialog that leads to
 * the home screen. The edit data and the chosen place go through Gson into the instance state, so
 * a recreated activity picks up where it left off.
 */
package com.zallenex.schoolsapp.activities.tutorials;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.activities.SearchActivity;
import com.zallenex.schoolsapp.api.models.Community;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bus.Event.tutorial.HometownSelectedEvent;
import com.zallenex.schoolsapp.bus.Event.tutorial.MajorSelectedEvent;
import com.zallenex.schoolsapp.fragments.CommunitiesListSearchFragment;
import com.zallenex.schoolsapp.fragments.tutorial.TutorialHometownFragment;
import com.zallenex.schoolsapp.fragments.tutorial.TutorialMajorFragment;
import com.zallenex.schoolsapp.models.Place;
import com.zallenex.schoolsapp.models.edit_profile.EditProfileData;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.MixpanelWrapper;
import com.zallenex.schoolsapp.utils.UpdateProfileHelper;
import com.zallenex.schoolsapp.utils.tutorial.TutorialHelper;
import com.zallenex.schoolsapp.utils.tutorial.TutorialMixpanelWrapper;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterProfileInfoActivity extends SearchActivity {
    private static final String KEY_SAVE_INSTANCE_EDIT_PROFILE_BODY
            = "key_save_instance_edit_profile_body";
    private static final String KEY_SAVE_INSTANCE_PLACE = "key_save_instance_place";

    /**
     * Working copy of the profile that the picker events fill in, and the object passed to
     * UpdateProfileHelper on save.
     */
    private EditProfileData editProfileData;

    /**
     * Null until a HometownSelectedEvent arrives. Gson writes null as "null" and reads it back as
     * null, so the instance-state round trip keeps that.
     */
    private Place hometownPlace;

    private MixpanelWrapper mixpanel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        final Gson gson = GsonProvider.getInstance();
        // A null bundle means a fresh start, so the data is built from the current profile;
        // otherwise both fields come back from onSaveInstanceState.
        if (null == savedInstanceState) {
            // Serializing and parsing back gives a new User object, so setHometown and setMajors
            // below leave the profile that getUserProfile returned unchanged.
            final String userJson = gson.toJson(getUserProfile());
            editProfileData = new EditProfileData(gson.fromJson(userJson, User.class));
        } else {
            editProfileData = gson.fromJson(savedInstanceState.getString(
                    KEY_SAVE_INSTANCE_EDIT_PROFILE_BODY), EditProfileData.class);
            hometownPlace = gson.fromJson(savedInstanceState.getString(KEY_SAVE_INSTANCE_PLACE),
                    Place.class);
        }

        // only track major related events if there are associated with the school
        mixpanel = new TutorialMixpanelWrapper(this)
                .shouldTrackIf(TutorialHelper.schoolHasMajors(this));

        mixpanel.track("NUX Start Profile");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mixpanel.flush();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final Gson gson = GsonProvider.getInstance();
        // These keys must match the ones read in onCreate; a field saved under another key would
        // come back as null after recreation.
        outState.putString(KEY_SAVE_INSTANCE_EDIT_PROFILE_BODY, gson.toJson(editProfileData));
        outState.putString(KEY_SAVE_INSTANCE_PLACE, gson.toJson(hometownPlace));
    }

    @Override
    public Fragment getFragment() {
        // The hometown picker is always the first screen; onHometownSelected switches to the major
        // picker later.
        return new TutorialHometownFragment();
    }

    @Override
    protected String getQueryHint() {
        return CommunitiesListSearchFragment.formatQueryHint(this, R.string.major);
    }

    @Subscribe
    public void onHometownSelected(final HometownSelectedEvent event) {
        // The place is kept on the activity as well as on the User because save passes it to
        // UpdateProfileHelper as a separate argument.
        hometownPlace = event.place;
        editProfileData.getUser().setHometown(hometownPlace);

        // skipProperties turns the event's flag into properties such as {"Skip": true} when the
        // user skipped the step.
        mixpanel.track("NUX Add Hometown", skipProperties(event.skipped));

        // This is the same check that gates tracking in onCreate; without majors the flow ends
        // right after the hometown.
        if (TutorialHelper.schoolHasMajors(this)) {
            // Turn the screen to major frag
            final Bundle args = new Bundle();
            args.putString(CommunitiesListSearchFragment.KEY_KIND, Community.KIND_MAJOR);
            switchToFragment(TutorialMajorFragment.class, args);
        } else {
            userDataFlowFinished();
        }
    }

    @Subscribe
    public void onMajorSelected(final MajorSelectedEvent event) {
        // The majors list is replaced by a fixed-size one-element list holding the chosen
        // community.
        editProfileData.setCanEditMajors(true);
        editProfileData.getUser().setMajors(Arrays.asList(event.community));

        mixpanel.track("NUX Add Major", skipProperties(event.skipped));

        userDataFlowFinished();
    }

    /**
     * If user left both hometown and major blank, dont hit the APIs else
     * save the new info to backend
     */
    private void userDataFlowFinished() {
        final User user = editProfileData.getUser();

        // One filled answer is enough to save, for example a hometown with no major.
        if (user.hasHometown() || user.hasMajors()) {
            save();
        } else {
            // User didnt enter anything for hometown or major. Hence close activity.
            finishTutorial();
        }
    }

    private void save() {
        // The anonymous subclass ties the helper's completion callback to finishTutorial, so the
        // welcome dialog appears only after the helper reports that the update is finished.
        new UpdateProfileHelper(editProfileData, hometownPlace) {
            @Override
            public void onUpdateFinished() {
                finishTutorial();
            }
        }.save(this);
    }

    final void finishTutorial() {
        mixpanel.track("NUX Completed");
        // Show a final welcome screen
        final WelcomeDialogFragment welcomeDialogFragment = new WelcomeDialogFragment();
        welcomeDialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * JSONObject.put declares a checked JSONException; if it is thrown, the trace is printed and
     * null is returned, so track receives null properties.
     */
    private JSONObject skipProperties(boolean skipped) {
        JSONObject properties = null;

        try {
            properties = new JSONObject().put("Skip", skipped);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return properties;
    }

    /**
     * Non-cancelable welcome dialog; its button opens the home screen and finishes this activity.
     */
    public static class WelcomeDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // With this set, the back key and outside taps cannot dismiss the dialog, so its
            // button is the only way out.
            setCancelable(false);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.welcome)
                    .setMessage(R.string.tutorial_description_final)
                    .setPositiveButton(R.string.tutorial_button_final,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getActivity(), HomeActivity.class));
                                    // Finishing the host activity after starting HomeActivity
                                    // takes the tutorial off the back stack.
                                    getActivity().finish();
                                }
                            }
                    )
                    .create();
        }
    }
}
