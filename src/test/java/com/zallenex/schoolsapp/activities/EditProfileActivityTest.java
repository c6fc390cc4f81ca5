package com.zallenex.schoolsapp.activities;

import android.app.Activity;
import android.widget.EditText;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import campus.stubserver.StubServer;

import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.launchForResult;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.returnResult;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.shows;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** D3: editing one's own profile from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditProfileActivityTest {
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void anEditedFieldIsSavedAndShownOnReturn() {
        StubServer server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class,
                UserInfo.getInstance(RuntimeEnvironment.getApplication()).getUserProfile().buildShowIntent(RuntimeEnvironment.getApplication())).setup();
        Activity profile = controller.get();
        AppTestSupport.waitFor(() -> shows(profile, "Biology major who loves hiking."));

        profile.findViewById(R.id.user_profile_edit).performClick();
        Activity edit = AppTestSupport.followStartedActivity();
        tap(edit, "Biology major who loves hiking.");
        Activity field = launchForResult(edit);
        ((EditText) field.findViewById(R.id.edit_string_edit_text)).setText("  Biology and bouldering. ");
        shadowOf(field).clickMenuItem(R.id.menu_done);
        returnResult(edit, field);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        AppTestSupport.waitFor(edit::isFinishing);
        assertEquals("Biology and bouldering.", server.store.find("users", 101).get("about").getAsString());

        controller.pause().resume();
        AppTestSupport.waitFor(() -> shows(profile, "Biology and bouldering."));
    }
}
