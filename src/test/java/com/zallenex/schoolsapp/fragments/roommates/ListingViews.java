package com.zallenex.schoolsapp.fragments.roommates;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the roommate and study group tests do as a user: find text, tap it, use the menu. */
public final class ListingViews {
    private ListingViews() {
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the string, or null.
     * contentEquals also compares styled text.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text, or the nearest clickable view around it. */
    public static void tap(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // If the text is not found, view is null here and this throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                // Child index i is offset by the first visible position to give the adapter
                // position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Selects the options menu item as the action bar does; a disabled item does nothing. */
    public static void menu(Activity activity, int itemId) {
        // Idles first so pending work that changes the menu has run before the lookup.
        ShadowLooper.idleMainLooper();
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(itemId);
        if (item.isEnabled() && item.isVisible()) {
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Hands the finished child's result to the activity that started it. */
    public static void returnResult(Activity parent, Activity child) {
        // The child's own intent is passed as the request, so Robolectric can match it to the
        // parent's startActivityForResult call.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
