/*
 * Confirmation dialog shown before marking a roommate as found. Use the static show method:
 * Continue runs the given listener, and Cancel does nothing. Either button closes the dialog, as
 * AlertDialog buttons do.
 */
package com.zallenex.schoolsapp.views.roommates;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zallenex.schoolsapp.R;

public class FoundRoommateVerificationDialog extends AlertDialog {
    private FoundRoommateVerificationDialog(Context context, DialogInterface.OnClickListener foundRoommateListener) {
        super(context);
        setTitle(getString(R.string.roommate_listing_removal_verification));
        // The caller's listener is attached only to the positive button.
        setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cont), foundRoommateListener);
        setButton(BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //No-op
            }
        });
    }

    private String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * The constructor is private, so this is the only way to create one; it builds and shows the
     * dialog in one step.
     */
    public static void show(Context context, DialogInterface.OnClickListener clickListener) {
        FoundRoommateVerificationDialog dialog = new FoundRoommateVerificationDialog(context, clickListener);
        dialog.show();
    }
}
