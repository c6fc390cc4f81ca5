/*
 * Drives the edit-profile screen end to end against the test server, and each test signs in its
 * own seeded person. The first test edits the about text through the string editor and expects it
 * stored trimmed and shown on the profile after a pause and resume. The second picks two gallery
 * pictures in one edit and expects each saved byte for byte in its own slot. The third turns every
 * location provider off and expects the hometown search to stay open after a current-location
 * request.
 */
package com.zallenex.schoolsapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import campus.stubserver.StubServer;

import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.launchForResult;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.returnResult;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.shows;
import static com.zallenex.schoolsapp.fragments.directory.DirectoryViews.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** D3: editing one's own profile from it; both photos in one edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditProfileActivityTest {
    /**
     * Each test starts its own server, so only stopping it is shared.
     */
    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void anEditedFieldIsSavedAndShownOnReturn() {
        StubServer server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        // Built as a controller rather than through launch, so this same profile instance can be
        // paused and resumed later.
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class,
                UserInfo.getInstance(RuntimeEnvironment.getApplication()).getUserProfile().buildShowIntent(RuntimeEnvironment.getApplication())).setup();
        Activity profile = controller.get();
        // The profile loads over HTTP; the test waits until the seeded about text is on screen.
        AppTestSupport.waitFor(() -> shows(profile, "Biology major who loves hiking."));

        profile.findViewById(R.id.user_profile_edit).performClick();
        Activity edit = AppTestSupport.followStartedActivity();
        assertEquals(View.GONE, edit.findViewById(R.id.edit_profile_change_cover_photo).getVisibility()); // a student's cover never shows
        tap(edit, "Biology major who loves hiking.");
        Activity field = launchForResult(edit);
        ((EditText) field.findViewById(R.id.edit_string_edit_text)).setText("  Biology and bouldering. ");
        shadowOf(field).clickMenuItem(R.id.menu_done);
        returnResult(edit, field);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // Saving goes over HTTP and the screen finishes only afterwards, so the store is read
        // after that.
        AppTestSupport.waitFor(edit::isFinishing);
        // The editor was given "  Biology and bouldering. " with outer spaces; the server must
        // hold it without them.
        assertEquals("Biology and bouldering.", server.store.find("users", 101).get("about").getAsString());

        // The new text must appear on the existing profile after only a pause and resume, without
        // relaunching it.
        controller.pause().resume();
        AppTestSupport.waitFor(() -> shows(profile, "Biology and bouldering."));
    }

    @Test
    public void aProfilePhotoAndACoverPickedInOneEditAreEachSavedInTheirSlot() {
        StubServer server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-3", "lincoln"); // Carla, staff
        EditProfileActivity edit = AppTestSupport.launch(EditProfileActivity.class);
        // The two colours give different JPEG bytes, so swapped slots would fail the byte
        // comparisons below.
        byte[] profilePhoto = pickFromGallery(edit, R.id.edit_profile_change_photo, Color.RED);
        byte[] coverPhoto = pickFromGallery(edit, R.id.edit_profile_change_cover_photo, Color.BLUE);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        AppTestSupport.waitFor(edit::isFinishing);

        // Stored photos are base64 text under "_data", keyed by id and slot name, so they are
        // decoded before comparing.
        assertArrayEquals(profilePhoto, Base64.getDecoder().decode(server.store.get("user_photos", "301/profile_photo").get("_data").getAsString()));
        assertArrayEquals(coverPhoto, Base64.getDecoder().decode(server.store.get("user_photos", "301/cover_photo").get("_data").getAsString()));
    }

    @Test
    public void currentLocationWithEveryProviderOffLeavesTheHometownSearchOpen() {
        AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        EditProfileActivity edit = AppTestSupport.launch(EditProfileActivity.class);
        tap(edit, "Springfield, IL, United States");
        Activity search = launchForResult(edit);
        // With the permission granted, the search goes past the permission request and reaches the
        // disabled providers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
        // Disables each provider the location manager lists, leaving no source of a position.
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }

        shadowOf(search).clickMenuItem(R.id.menu_location);
        // Asking for the current location with no provider on must not close the search screen.
        assertFalse(search.isFinishing());
    }

    /** Taps the button and answers the gallery with a new picture of one colour; returns its bytes. */
    private static byte[] pickFromGallery(Activity edit, int button, int color) {
        edit.findViewById(button).performClick();
        // The gallery request the edit screen just started; the result below answers this same
        // intent.
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The button id in the URI keeps the two picks distinct, so each gets its own registered
        // stream.
        Uri picked = Uri.parse("content://media/external/images/media/" + button);
        // Reads of this URI through the content resolver now return these JPEG bytes.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers RESULT_OK with the picked URI as the data, the form a gallery answer takes.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The same bytes the stream holds, kept for comparison with what the server stores.
        return jpeg.toByteArray();
    }
}
