/*
 * Builds a mailto intent with a subject naming the school and a body that starts blank above a
 * signature line.
 */
package com.zallenex.schoolsapp.utils;

import android.content.Intent;
import android.net.Uri;

import com.zallenex.schoolsapp.api.models.School;

/**
 * Builds the help e-mail to the school's support address.
 */
public class EmailHelper {

    public static Intent createSendFeedbackEmailIntent(School school, String displayName) {
        // ACTION_SENDTO with a mailto URI is the standard way to reach e-mail apps only.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + school.getSupportEmail()));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Help with " + school.getName());
        // The leading blank lines leave room for the user to write above the signature.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n--\nSent by " + displayName);
        return intent;
    }
}
