/*
 * Builds a non-cancelable alert telling the user they must log out, either because their school is
 * deactivated or because they are no longer authorized; its single button logs them out. Callers
 * go through the static show method. show uses a shared flag, so at most one such dialog is
 * created until the logout button resets that flag.
 */
package com.zallenex.schoolsapp.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.utils.AccountManager;
import com.zallenex.schoolsapp.utils.UserInfo;

public class ForceLogoutDialog extends AlertDialog {
    private Type type;
    /**
     * Set by show and cleared only by the logout button, so calls made while it is true build no
     * new dialog.
     */
    static boolean isShowing = false;
    private ForceLogoutDialog(Context context, UserInfo userInfo, Type type) {
        super(context);
        this.type = type;
        String message, title;
        switch (type) {
            case DEACTIVATED_SCHOOL:
                final String schoolName = (userInfo != null && userInfo.getSchool() != null) ? userInfo.getSchool().getName() : "" ;
                title = getString(R.string.deactivated_app_title);
                // The school name fills both placeholders of the message format; it falls back to
                // an empty string when the user or the school is missing.
                message = String.format(getString(R.string.deactivated_app_message), schoolName, schoolName);
                break;
            default:
                title =  getString(R.string.unauthorized_user_error);
                message = getString(R.string.reconnect_to_facebook);
                break;
        }
        // With cancel disabled, Back and outside taps can't close the alert, so the logout button
        // is the only way out.
        setCancelable(false);
        setTitle(title);
        setMessage(message);

        setButton(BUTTON_POSITIVE, getString(R.string.logout), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AccountManager(getContext()).logout();
                isShowing = false;
            }
        });
    }

    public Type getType() {
        return this.type;
    }

    private String getString(int resourceId) {
        return getContext().getResources().getString(resourceId);
    }

    public static void show(Context context, UserInfo userInfo, Type type) {
        if (!isShowing) {
            new ForceLogoutDialog(context, userInfo, type).show();
        }
        isShowing = true;
    }
    public enum Type {
        DEACTIVATED_SCHOOL, UNAUTHORIZED_USER
    }

}
