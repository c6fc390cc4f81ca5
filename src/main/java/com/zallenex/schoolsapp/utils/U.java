/*
 * Small static helpers used across the app: API-level checks, video thumbnails at the three
 * MediaStore sizes, screen size and density from the default display, a connectivity check, and
 * showing or hiding the soft keyboard. Each helper that takes an object checks it for null first
 * and returns null, 0 or true, or does nothing, instead of using it.
 */
package com.zallenex.schoolsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class U {

    public static boolean atLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean atLeastJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Returns null for a path that fails StringHelper.isValid. Otherwise ThumbnailUtils decodes a
     * frame at micro size, and it may itself return null when the file can't be read.
     */
    public static Bitmap getMicroThumbnail(String videoPath) {
        if(!StringHelper.isValid(videoPath))
            return null;
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

    public static Bitmap getMiniThumbnail(String videoPath) {
        if(!StringHelper.isValid(videoPath))
            return null;
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public static Bitmap getFullScreenThumbnail(String videoPath) {
        if(!StringHelper.isValid(videoPath))
            return null;
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * Reports the default display's width in pixels as a float, or 0 when there is no activity.
     */
    public static float getScreenWidth(Activity activity) {
        if(activity == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    public static float getScreenHeight(Activity activity) {
        if(activity == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    /**
     * Returns the display's density scale, the factor from dp to pixels: a screen 1080 pixels wide
     * with density 3.0 is 360 dp wide. A null activity yields 0, so callers that divide by the
     * result must guard against zero.
     */
    public static float getDP(Activity activity) {
        if(activity == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    /**
     * The context must be an Activity, since it is cast before use; any other context type makes
     * the cast throw ClassCastException.
     */
    public static float getDP(Context context) {
        if(context == null) {
            return 0;
        }
        return getDP((Activity) context);
    }

    /**
     * A null context counts as connected and returns true. Otherwise the result is true only when
     * an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public static void hideKeyboard(Activity activity, EditText editText) {
        if(activity == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The fragment must be attached and have its view created, because its activity and root view
     * are used without checks. The keyboard is hidden from the root view's window.
     */
    public static void hideKeyboard(Fragment fragment) {
        if(fragment == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        if(context == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as a request the user did not make directly, so the system may
        // choose not to show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
