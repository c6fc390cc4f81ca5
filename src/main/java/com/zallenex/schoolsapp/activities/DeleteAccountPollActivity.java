/*
 * Asks a departing user why they want to delete their account, then deletes it. onCreate fetches
 * the delete-account poll and turns each answer into a radio button, and the button opens a
 * confirmation dialog. Confirming sends the checked answer first and deletes only once that call
 * succeeds, or deletes at once when nothing is checked. A successful deletion ends in a dialog
 * whose OK logs the user out.
 */
package com.zallenex.schoolsapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.polls.PollAnswer;
import com.zallenex.schoolsapp.api.models.polls.PollQuestion;
import com.zallenex.schoolsapp.utils.AccountManager;
import com.zallenex.schoolsapp.views.LoadingButton;

/**
 * Activity to present a poll to user asking why they want to delete their account
 */
public class DeleteAccountPollActivity extends BaseActivity {

    /**
     * Holds one radio button per poll answer; each button's view id is the answer's id, so the
     * checked id is the answer to send.
     */
    RadioGroup radioGroup;
    /**
     * Shows progress across both the poll answer and the delete call.
     */
    LoadingButton loadingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_poll);

        setTitle(R.string.delete_account);

        radioGroup = (RadioGroup) findViewById(R.id.poll_answers);
        loadingButton = (LoadingButton) findViewById(R.id.loading_button);

        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAccountConfirmationDialog();
            }
        });

        // The poll loads asynchronously; the content view is only made visible once a question
        // arrives.
        refreshPoll();
    }

    final void updatePollContentViews(PollQuestion question) {
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.poll_question)).setText(question.getQuestion());

        for (PollAnswer answer : question.getAnswers()) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.poll_radio_button, null);
            // Storing the answer id as the view id lets getCheckedRadioButtonId return it
            // directly, with no lookup table.
            radioButton.setId((int) answer.getId());
            radioButton.setText(answer.getContent());
            radioGroup.addView(radioButton);
        }
    }

    private void refreshPoll() {
        // The poll kind is sent in lower case, e.g. DELETE_ACCOUNT becomes "delete_account".
        ApiProvider.getPrivateApi().getPoll(PollQuestion.Kind.DELETE_ACCOUNT.toString().toLowerCase(),
                new ActivityCallback<PollQuestion>(this) {
                    @Override
                    public void success(PollQuestion pollQuestion) {
                        updatePollContentViews(pollQuestion);
                    }

                    @Override
                    public void completed() {
                        findViewById(R.id.loading_view).setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Deletion is chained after a successful answer; on failure the button stops loading and the
     * account is kept, so the user can confirm again.
     */
    public void answerPoll(long answerId) {
        loadingButton.setIsLoading(true);
        ApiProvider.getPrivateApi().answerPoll(answerId, new ActivityCallback<Object>(DeleteAccountPollActivity.this) {
            @Override
            public void success(Object o) {
                deleteAccount();
            }

            @Override
            public void failure() {
                super.failure();
                loadingButton.setIsLoading(false);
            }
        });
    }

    /**
     * Reached either straight from the dialog or after answerPoll succeeds, which is why it sets
     * the loading state itself.
     */
    final void deleteAccount() {
        loadingButton.setIsLoading(true);
        AccountManager.deleteAccount(getUserInfo(), new ActivityCallback<Object>(this) {
            @Override
            public void success(Object result) {
                showAccountDeletedDialog();
            }

            @Override
            public void completed() {
                loadingButton.setIsLoading(false);
            }
        });
    }

    final void showDeleteAccountConfirmationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_dialog_title_delete_account)
                .setMessage(R.string.alert_dialog_message_delete_account)
                .setPositiveButton(R.string.delete_account, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // RadioGroup reports -1 when nothing is checked, so answering is optional:
                        // a checked answer with id 7 goes through answerPoll(7) before deletion,
                        // no choice goes straight to deleteAccount.
                        if (radioGroup.getCheckedRadioButtonId() != -1) {
                            answerPoll(radioGroup.getCheckedRadioButtonId());

                        } else {
                            deleteAccount();
                        }
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    final void showAccountDeletedDialog() {
        // Not cancelable, so the only way out is OK, which logs the user out after the account is
        // gone.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_dialog_title_account_deleted)
                .setMessage(R.string.alert_dialog_message_account_deleted)
                .setCancelable(false)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new AccountManager(DeleteAccountPollActivity.this).logout();
                    }
                })
                .show();
    }
}
