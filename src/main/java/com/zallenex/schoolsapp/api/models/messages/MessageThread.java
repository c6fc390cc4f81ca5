package com.zallenex.schoolsapp.api.models.messages;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.activities.GroupMessagingActivity;
import com.zallenex.schoolsapp.api.models.BaseModel;
import com.zallenex.schoolsapp.api.models.posts.Flag;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.views.ExtraCountSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Thread model passed between screens as Gson JSON in the launch intent.
 */
public class MessageThread implements BaseModel.IntentLaunchable {

    //region Keys
    public static final String STATE_NEW = "new";
    public static final String STATE_READ = "read";
    public static final String STATE_REPLIED = "replied";
    //endregion

    private List<User> participants;
    /** Total number of participants in the thread, useful if the participant list included in here does not contain all participants (just some of them) */
    private int participantCount;
    private Message message;
    private long id;
    private String title;
    private long participantId;
    private long groupThreadId;
    private String threadState;
    private Date leftThreadAt;
    private User owner;
    private List<Flag> flags;

    //region Constructors
    public MessageThread() {

    }

    /**
     * Builds a private thread with one participant; a null participant leaves the thread empty
     * with id 0.
     */
    public MessageThread(User participant) {
        if (participant != null) {
            participantId = participant.getId();
            // Arrays.asList gives a fixed-size list, so adding to participants afterward throws.
            participants = Arrays.asList(participant);
            id = participant.getMessageThreadId();
        }
    }
    //endregion

    //region Getters/Setters
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getParticipantId() {
        return participantId;
    }

    public User getParticipant() {
        // only available for private threads
        return isPrivateThread() && participants != null ? participants.get(0) : null;
    }

    /** The message attached to the thread */
    public Message getMessage() {
        return message;
    }

    public void setThreadState(String state) {
        this.threadState = state;
    }

    public String getThreadState() {
        return this.threadState;
    }

    /**
     * Any state other than STATE_NEW, including null, counts as read.
     */
    public boolean isRead() {
        return !StringHelper.areEqual(threadState, STATE_NEW);
    }

    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }

    /**
     * A positive participantId marks a private thread; zero, the default, means not private.
     */
    public boolean isPrivateThread() {
        return this.participantId > 0;
    }

    public boolean isGroupThread() {
        return this.groupThreadId > 0;
    }

    public String getTitle() {
        return title;
    }

    public String getParticipantsTitle() {
        String titleText ="";
        if (participants != null) {
            for (int index = 0; index < participants.size(); index++) {

                User messageParticipant = participants.get(index);
                // Private threads show full display names while others use first names only, for
                // example "Ann, Bob".
                String participantName = isPrivateThread() ? messageParticipant.getDisplayName() : messageParticipant.getFirstName();

                if (index != 0) {
                    // add separator between values
                    titleText += ", ";
                }

                titleText += participantName;
            }
        }

        return titleText;
    }

    /**
     * Generate an easily displayable version of the thread's title: the thread's title if set,
     * otherwise the participant names with a participant count span attached
     * @param titleText the builder to clear and fill with the title
     * @return the filled builder
     */
    public SpannableStringBuilder getTitleForDisplay(SpannableStringBuilder titleText) {
        // The builder is reused, so old text and spans are cleared first.
        titleText.clear();
        titleText.clearSpans();
        if (StringHelper.isValid(getTitle())) {
            titleText.append(getTitle());
        } else {
            titleText.append(getParticipantsTitle());
            // The count span covers the whole participant text so the total can be shown when the
            // list is partial.
            titleText.setSpan(new ExtraCountSpan(getParticipantCount()), 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return titleText;
    }

    /**
     * Returns a fresh empty list when none is set, so adding to it does not change the thread.
     */
    public List<User> getParticipants() {
        if (participants == null) {
            return new ArrayList<>();
        }

        return participants;
    }

    public void setParticipants(List<User> participants) {
        this.participants = participants;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public List<Flag> getFlags() {
        return flags;
    }

    /**
     * True if the current user is marked as having left this thread and false if not
     * @return See summary
     */
    public boolean leftThread() {
        return leftThreadAt != null;
    }
    //endregion

    //region Public Methods

    /**
     * {@inheritDoc}
     */
    @Override
    public void showYourself(Context context) {
        showYourself(context, null, null);
    }

    /**
     * Gets an Intent
     *
     * @param context    {@inheritDoc}
     * @param initialText the text to display in the text field on the message thread view
     * @param launchSource the source the thread view was launched from
     * @return an Intent that will launch the message thread activity
     */
    public Intent getIntent(Context context, String initialText, String launchSource) {
        Intent intent = new Intent(context, GroupMessagingActivity.class);
        // The whole thread, including participants and message, is serialised into the extra, so
        // large threads make large intents.
        intent.putExtra("key_message_thread", GsonProvider.getInstance().toJson(this));
        intent.putExtra("key_up_arrow_should_finish", true);

        if (StringHelper.isValid(initialText)) {
            intent.putExtra("key_message_text", initialText);
        }

        if (StringHelper.isValid(launchSource)) {
            intent.putExtra("key_source", launchSource);
        }

        return intent;
    }

    /**
     * Start the activity that shows the messages of this thread
     *
     * @param context {@inheritDoc}
     */
    public void showYourself(Context context, String launchSource) {
        showYourself(context, null, launchSource);
    }

    /**
     * Start the activity that shows the messages of this thread
     *
     * @param context     {@inheritDoc}
     * @param initialText the text to display in the text field on the message thread view
     */
    public void showYourself(Context context, String initialText, String launchSource) {
        if (context != null) {
            context.startActivity(getIntent(context, initialText, launchSource));
        }
    }

    public void showYourselfForResult(Fragment fragment, int requestCode, String launchSource) {
        // Skipped when the fragment is detached, since no activity is available to build the
        // intent.
        if (fragment != null && fragment.getActivity() != null) {
            fragment.startActivityForResult(this.getIntent(fragment.getActivity(), null, launchSource), requestCode);
        }
    }

    /**
     * Convenience method for creating a MessageThread. Creates a MessageThread if data is valid (e.g. if it is not null or empty); returns null if it is invalid.
     *
     * @param gson    the {@link com.google.gson.Gson} object that is used to parse the string
     * @param message the string representation of the JSON to parse
     * @return a MessageThread object or null if data is invalid
     */
    public static MessageThread createFromJson(Gson gson, String message) {
        if (gson != null && StringHelper.isValid(message)) {
            return gson.fromJson(message, MessageThread.class);
        } else {
            return null;
        }
    }

    public User getOwner() {
        return owner;
    }
    //endregion

    @Override
    public String toString() {
        return GsonProvider.getInstance().toJson(this);
    }
}
