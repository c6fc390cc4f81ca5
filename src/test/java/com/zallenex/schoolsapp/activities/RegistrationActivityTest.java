/*
 * Walks registration at a school: picking it from the school list, entering an e-mail the server
 * checks, opening the verification link the server issues, and accepting the terms, which creates
 * an account. openLink resolves the link through the package manager to prove the manifest routes
 * it to the URL-handling activity, then follows what that activity starts. The user signed in by
 * setUp has no school, so My schools moves straight on to the school list. One test recreates the
 * registration screen mid-flow; another uses a key the server does not know.
 */
package com.zallenex.schoolsapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import campus.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4: register at a school through the mailed verification link. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-4", null);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Opens the link as Android would: the app's activity that the manifest registers for it. */
    private static Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity with no flags matches the link against the intent filters the manifest
        // declares.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(UrlInterceptorActivity.class.getName(), target.activityInfo.name);
        // Makes the intent explicit for the resolved component, so launch uses the same target.
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        AppTestSupport.launch(UrlInterceptorActivity.class, view);
        // The URL activity starts another activity, which is the one returned.
        return AppTestSupport.followStartedActivity();
    }

    private static void verify(AlertDialog prompt, String email) {
        ((EditText) prompt.findViewById(R.id.email)).setText(email);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits past the progress dialog until the result dialog is the latest, distinct from the
        // prompt.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
    }

    /** From My schools with no account yet, picks Lincoln University in the school list. */
    private static Activity chooseLincoln() {
        AppTestSupport.launch(MySchoolsActivity.class); // no accounts yet: goes on to find a school
        Activity findSchool = AppTestSupport.followStartedActivity();
        ListView schools = findSchool.findViewById(R.id.schools);
        // A user with no accounts sees all three schools, with Lincoln University first.
        AppTestSupport.waitFor(() -> schools.getCount() == 3);
        schools.performItemClick(null, 0, 0); // Lincoln University
        // Lets the click's posted work run so the e-mail prompt is showing.
        ShadowLooper.idleMainLooper();
        return findSchool;
    }

    @Test
    public void schoolEmailLinkAndTermsGiveANewAccount() {
        Activity findSchool = chooseLincoln();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();

        verify(prompt, "dev@gmail.com");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("not a recognized email"));
        // After the rejection the prompt stays open, so the user can enter another address.
        assertTrue(prompt.isShowing());

        verify(prompt, "dev@lincoln.edu");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the check-your-mail dialog finishes the school list.
        assertTrue(findSchool.isFinishing());

        // The stub server builds the link it would have mailed to this address.
        Activity registration = openLink(server.verificationLink("dev@lincoln.edu"));
        AppTestSupport.waitFor(() -> registration.findViewById(R.id.accept) != null);
        registration.findViewById(R.id.accept).performClick();
        AppTestSupport.waitFor(registration::isFinishing);

        Activity mySchools = AppTestSupport.followStartedActivity();
        // My schools is started after registration and finishes itself once the new lincoln
        // account is chosen.
        assertTrue(mySchools.isFinishing());
        assertEquals("lincoln", UserInfo.getInstance(mySchools).getSchool().getSlug());
        // The new account under user 1004 already carries the terms milestone.
        assertTrue(server.store.accountsOf("1004").toString().contains("registration_tos"));
    }

    /** The screen is recreated (e.g. rotated) while the link is processed and again on the terms. */
    @Test
    public void registrationGoesOnWhenTheScreenIsRecreated() {
        chooseLincoln();
        verify(ShadowAlertDialog.getLatestAlertDialog(), "dev@lincoln.edu");
        // Launches the URL activity with the link directly; the intent it then starts is taken
        // below to build the registration screen under a controller.
        AppTestSupport.launch(UrlInterceptorActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(server.verificationLink("dev@lincoln.edu"))));
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().recreate();
        AppTestSupport.waitFor(() -> controller.get().findViewById(R.id.accept) != null);
        // controller.get() returns the newest instance after each recreate, so the waits call it
        // each time instead of keeping one instance.
        controller.recreate();
        AppTestSupport.waitFor(() -> controller.get().findViewById(R.id.accept) != null);

        controller.get().findViewById(R.id.accept).performClick();
        // The method reference calls controller.get() once, binding the instance that exists after
        // the last recreate.
        AppTestSupport.waitFor(controller.get()::isFinishing);
        assertTrue(AppTestSupport.followStartedActivity() instanceof MySchoolsActivity);
        assertTrue(server.store.accountsOf("1004").toString().contains("registration_tos"));
    }

    @Test
    public void wrongVerificationKeyMakesNoAccount() {
        Activity registration = openLink("https://lincoln.campus-portal.example/portal/register?verification_key=wrong");
        assertTrue(registration instanceof RegistrationActivity);
        // A toast is the only sign of failure the test waits for.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(server.store.accountsOf("1004").isEmpty());
        // The screen stays open after a wrong key rather than finishing.
        assertFalse(registration.isFinishing());
    }
}
