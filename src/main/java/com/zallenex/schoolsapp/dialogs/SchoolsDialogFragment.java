package com.zallenex.schoolsapp.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * This is solely to avoid any crash during fragment state loss
 * if the dialog is attempted to be dismissed.
 *
 */
public class SchoolsDialogFragment extends DialogFragment {

    /**
     * Guards against a second dismiss. Once it is set, later calls do nothing, even if the first
     * one failed.
     */
    private boolean dismissed;

    @Override
    public void dismiss() {
        if (!dismissed){
            dismissed = true;
            // Dismissing after state loss or detachment can throw, and those exceptions are
            // swallowed here.
            try {
                super.dismiss();
            } catch (IllegalStateException | NullPointerException ignored){
            }
        }
    }

}
