/*
 * Collects a help request for one school in two steps inside the same parent view. buildIntent
 * passes the school as JSON, which onCreate reads back before showing a picker of the school's
 * user types. Continuing with an allowed type replaces the picker with the form, while a
 * disallowed type only shows the school's message and leaves the picker in place. Submitting
 * checks that all four text fields are filled, sends them with the chosen type to the school's
 * slug, and shows the server's success message in a dialog whose OK closes the activity.
 */
package com.zallenex.schoolsapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.JsonElementParser;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.FeedbackMessageBody;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.api.models.UserType;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.views.LoadingButton;

import java.util.List;

public class FeedbackFormActivity extends BaseActivity {

    /**
     * Extra key under which buildIntent stores the school as a JSON string.
     */
    private static final String KEY_SCHOOL = "key_school";

    School school;
    /**
     * Set from the picker each time Continue is pressed; the form reads it when submitting.
     */
    UserType selectedUserType;

    public static Intent buildIntent(Context context, School school) {
        Intent intent = new Intent(context, FeedbackFormActivity.class);
        intent.putExtra(KEY_SCHOOL, GsonProvider.getInstance().toJson(school));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);

        setTitle(R.string.get_help);

        // Restores the school serialised by buildIntent, so the activity expects to be started
        // through that method.
        school = gson.fromJson(getIntent().getStringExtra(KEY_SCHOOL), School.class);
        showSelectUserTypeView();
    }

    // region Select User Type
    private void showSelectUserTypeView() {
        final ViewGroup parent = (ViewGroup) findViewById(R.id.feedback_parent);
        final LayoutInflater li = LayoutInflater.from(this);
        View userTypeView = li.inflate(R.layout.feedback_user_type, parent, false);
        parent.addView(userTypeView);

        TextView titleView = (TextView) userTypeView.findViewById(R.id.feedback_user_type_title);
        titleView.setText(String.format(getString(R.string.select_user_type_title), school.getName()));

        final List<UserType> userTypes = school.getUserTypes();
        String[] userTypeNames = new String[userTypes.size()];
        // Labels are built in list order, so picker value i maps back to userTypes.get(i).
        for (int i = 0; i < userTypes.size(); i++) {
            userTypeNames[i] = userTypes.get(i).getName();
        }

        final NumberPicker numberPicker = (NumberPicker) userTypeView.findViewById(R.id.number_picker);
        numberPicker.setDisplayedValues(userTypeNames);
        numberPicker.setMinValue(0);
        // Picker values run from 0 to the last index; e.g. three user types give a range of 0 to
        // 2.
        numberPicker.setMaxValue(userTypeNames.length - 1);
        numberPicker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values are
        // chosen by scrolling rather than typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        parent.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUserType = userTypes.get(numberPicker.getValue());
                if (selectedUserType.isAllowed()) {
                    // Clears the picker step before adding the form, so only one step is shown at
                    // a time.
                    parent.removeAllViews();
                    View formView = li.inflate(R.layout.feedback_form, parent, false);
                    parent.addView(formView);
                    initFormView(formView);
                } else {
                    showDisallowedMessage();
                }
            }
        });
    }
    // endregion

    // region Fill out Form
    final void initFormView(final View view) {
        final LoadingButton button = (LoadingButton) view.findViewById(R.id.submit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a field is empty no request is sent and the button stays idle; the error is
                // shown on the field instead.
                if (allFieldsFilledOut(view)) {
                    button.setIsLoading(true);
                    ApiProvider.getPublicApi().sendFeedback(
                            new FeedbackMessageBody(
                                    getText(view, R.id.first_name),
                                    getText(view, R.id.last_name),
                                    getText(view, R.id.email),
                                    getText(view, R.id.message),
                                    selectedUserType),
                            school.getSlug(),
                            new ActivityCallback<JsonElement>(FeedbackFormActivity.this) {
                                @Override
                                public void success(JsonElement element) {
                                    // The success response carries the text to show under the
                                    // success_message key.
                                    showFeedbackSentDialog(new JsonElementParser(element).find("success_message", String.class));
                                }

                                @Override
                                public void completed() {
                                    button.setIsLoading(false);
                                }
                            });
                }
            }
        });
    }

    /**
     * The && chain stops at the first empty field, so only that field gets an error; e.g. an empty
     * last name and email marks only last name.
     */
    final boolean allFieldsFilledOut(View view) {
        return verifyHasText(view, R.id.first_name) && verifyHasText(view, R.id.last_name) &&
                verifyHasText(view, R.id.email) && verifyHasText(view, R.id.message);
    }

    private boolean verifyHasText(View view, int id) {
        EditText editText = (EditText) view.findViewById(id);
        // Only zero-length text fails; a value of just spaces counts as filled.
        if (editText.getText().length() == 0) {
            editText.setError("Required field");
            return false;
        }
        return true;
    }

    final String getText(View view, int id) {
        EditText editText = (EditText) view.findViewById(id);
        return editText.getText().toString();
    }
    // endregion

    //region Alert Dialogs
    final void showDisallowedMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.alert_dialog_title_invalid_user_type)
                .setMessage(school.getDisallowedUserTypeMessage())
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Not cancelable, so the user must press OK, which dismisses the dialog and closes the form.
     */
    final void showFeedbackSentDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                FeedbackFormActivity.this.finish();
                            }
                        });
        builder.create().show();
    }
    // endregion
}
