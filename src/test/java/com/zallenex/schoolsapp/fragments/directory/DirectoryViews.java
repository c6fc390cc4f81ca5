package com.zallenex.schoolsapp.fragments.directory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the directory and profile tests do as a user: read and tap text, follow screens opened for a result. */
public final class DirectoryViews {
    private DirectoryViews() {
    }

    public static View find(View view, String text) {
        // Matches by substring, unlike the exact match in the feed test. The first shown TextView
        // found depth first wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text: the list row holding it, or the nearest view around it that listens. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs until a view with a click listener or a list row. Text that is not shown makes
        // find return null, and this line fails.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners()) {
            // No listener was found on the way up, so this is a list row and is clicked through
            // its list.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the screen the parent just started for a result, knowing its caller as Android does. */
    public static Activity launchForResult(Activity parent) {
        // Taken from the application, so this start is used up and the next call sees the
        // following one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // Set before setup, so the child sees its caller from onCreate on, as when started for
            // a result.
            shadowOf(controller.get()).setCallingActivity(parent.getComponentName());
            Activity child = controller.setup().get();
            ShadowLooper.idleMainLooper();
            return child;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished child's result to the activity that started it. */
    public static void returnResult(Activity parent, Activity child) {
        // Passes whatever result intent the child set, which may be none.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
