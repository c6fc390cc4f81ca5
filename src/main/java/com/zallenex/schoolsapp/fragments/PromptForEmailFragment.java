/*
 * Asks in a dialog for the email address a user has with a given school, then requests a
 * verification email for it. The school arrives as JSON under KEY_SCHOOL, and the host must be a
 * BaseActivity, which shows the progress dialog and receives the API callback. The Verify button
 * is rewired when the dialog is shown, so an invalid address or a rejected request leaves the
 * prompt open for another try. On success, a notice's button closes the prompt and the host
 * activity; on rejection, an error dialog offers a help link.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.BaseActivity;
import com.zallenex.schoolsapp.activities.FeedbackFormActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.api.models.Verification;
import com.zallenex.schoolsapp.dialogs.SchoolsDialogFragment;
import com.zallenex.schoolsapp.utils.GsonProvider;

public class PromptForEmailFragment extends SchoolsDialogFragment {

    public static final String KEY_SCHOOL = "key_school";
    School school;
    BaseActivity schoolsActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked on attach so a wrong host fails at once, before the dialog needs its progress
        // dialog methods.
        if (activity instanceof BaseActivity) {
            schoolsActivity = (BaseActivity) activity;
        } else {
            throw new RuntimeException("PromptForEmailFragment must be added to a BaseActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(KEY_SCHOOL)) {
            // Parsed here, before onCreateDialog reads the school's name and slug. Missing
            // arguments or a missing key stop creation with an exception.
            school = GsonProvider.getInstance().fromJson(getArguments().getString(KEY_SCHOOL), School.class);
        } else {
            throw new RuntimeException("PromptForEmailFragment must have a school passed in");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_prompt_for_email, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.verification)
                .setMessage(String.format("To confirm your identity, please provide your email address associated with %s.", school.getName()))
                .setView(view)
                .setPositiveButton(R.string.verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Replaced in onShow so the dialog stays open while the email is checked
                    }
                }).create();
        // The positive button is only available once the dialog is shown. The View click listener
        // set here replaces the default handling that would dismiss the dialog after any click.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        // Looked up on each click, so the text is read as it stands at the time of
                        // the tap.
                        EditText emailField = (EditText) view.findViewById(R.id.email);
                        // An invalid address marks the field with an error and returns; no request
                        // is sent and the dialog stays open.
                        if (!isValidEmail(emailField.getText().toString())) {
                            emailField.setError(getString(R.string.invalid_email));
                            return;
                        }
                        final ProgressDialog progressDialog = schoolsActivity.showProgressDialog();
                        // The address is sent exactly as typed, with no trimming, together with
                        // the school's slug. The callback is bound to the host activity.
                        ApiProvider.getPublicApi().createVerification(emailField.getText().toString(), school.getSlug(), true, new ActivityCallback<Verification>(schoolsActivity) {
                            @Override
                            protected void success(Verification verification) {
                                displayVerificationSuccessDialog();
                            }

                            @Override
                            public void failure() {
                                // The prompt stays open behind the error dialog, so the user can
                                // enter another address.
                                displayInvalidEmailDialog();
                            }

                            @Override
                            public void completed() {
                                // The progress dialog opened before the request is closed here
                                // rather than in success or failure.
                                schoolsActivity.dismissProgressDialog(progressDialog);
                            }
                        });
                    }
                });
            }
        });

        return dialog;
    }

    static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    final AlertDialog displayVerificationSuccessDialog() {
        // Uses the host activity as the context and shows the dialog at once; the returned dialog
        // is already visible.
        return new AlertDialog.Builder(schoolsActivity)
                .setTitle("Almost done!")
                .setMessage("To finish verification, please click the link we sent to your email.")
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes this notice, then the prompt behind it, then finishes the host
                        // activity, which ends the verification flow.
                        dialog.dismiss();
                        getDialog().dismiss();
                        getActivity().finish();
                    }
                })
                .show();
    }

    final void displayInvalidEmailDialog() {
        new AlertDialog.Builder(schoolsActivity)
                .setTitle(R.string.invalid_email)
                .setMessage(getInvalidEmailMessage())
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the feedback form for this school. The error dialog closes through
                        // the button's default handling, while the prompt stays open.
                        startActivity(FeedbackFormActivity.buildIntent(getActivity(), school));
                    }
                })
                .show();
    }

    private String getInvalidEmailMessage() {
        return String.format("Sorry, that's not a recognized email address. " +
                "Is there another one that you use with %s? This could be your personal email!", school.getName());
    }
}
