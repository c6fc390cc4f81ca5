/*
 * Keeps the stacked text lines of a grouped notification in preferences under a tag made of the
 * school slug and the group, and clears them when the notification is dismissed. A helper is built
 * from a push payload, as JSON or already parsed, then resolves its handler and loads the lines
 * already stored. Callers change getLines and call saveLines, which also records the last model id
 * for the tag so that isSameModel can tell whether every line concerns one model. The no-argument
 * constructor serves the broadcast path, where onReceive reads the tag from the delete intent.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.PreferenceHelper;
import com.zallenex.schoolsapp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationHelper extends BroadcastReceiver {
    private static String KEY_TAG_LAST_ID = "tag_last_id";

    /**
     * The intent extra name that carries the tag from getDeletePendingIntent to onReceive.
     */
    private String DELETE_INTENT_TAG = "delete_intent_tag";
    private PushNotification.Notification notification;
    private Context context;
    private List<String> lines;

    private String school;
    private String tag;

    public PushNotificationHelper() {
    }

    public PushNotificationHelper(Context context, String pushNotification) {
        this(context, GsonProvider.getInstance().fromJson(pushNotification, PushNotification.class));
    }

    public PushNotificationHelper(Context context, PushNotification pushNotification) {
        this.context = context.getApplicationContext();
        // A payload that fails to parse gives a base notification, whose null group sends getTag
        // to its timestamp branch.
        notification = (pushNotification == null) ? new PushNotification.Notification() : pushNotification.getPushNotification();
        school = (pushNotification == null) ? "" : pushNotification.getSchoolSlug();

        // Must run after context, notification and school are set, because loadLines builds the
        // tag from them and getTag fixes it on first use.
        lines = loadLines();
    }

    public PushNotification.Notification getNotification() {
        return notification;
    }

    public String getGroup() {
        return notification.getGroup();
    }

    public String getTag() {
        String group = getGroup();
        // With no group the tag includes the time of the first call, so such notifications never
        // share stored lines, while one helper keeps one tag.
        if (tag == null) {
            tag = school + ":" + (StringHelper.isValid(group) ? group : "" + System.currentTimeMillis());
        }
        return tag;
    }

    private List<String> loadLines() {
        String json = getPreferenceHelper(context).getString(getTag());
        // Nothing stored yields null from Gson and so a new empty list.
        List<String> lines = GsonProvider.getInstance().fromJson(json, List.class);
        return (lines == null) ? new ArrayList<>() : lines;
    }

    public List<String> getLines() {
        return lines;
    }

    public void saveLines() {
        String json = GsonProvider.getInstance().toJson(lines);
        getPreferenceHelper(context).putString(getTag(), json);
        // Runs after the lines are written, so isSameModel sees the saved line count.
        updateLastModelIdForGroup();
    }

    public void clear() {
        clearTag(context, getTag());
    }

    private void updateLastModelIdForGroup() {
        // Stores the current model id only while all lines still concern one model; the empty
        // string otherwise makes later checks fail until the line count drops to one or fewer.
        String modelId = isSameModel() ? getCurrentModelId() : "";
        getPreferenceHelper(context).putString(lastModelIdForTag(), modelId);
    }

    public boolean isSameModel() {
        // One line or none counts as the same model whatever was stored. With two lines, a post 5
        // push after an earlier post 5 push matches "PostPushNotification:5", while a post 6 push
        // does not.
        return StringHelper.areEqual(getLastModelIdForTag(), getCurrentModelId()) || lines.size() <= 1;
    }

    private String getLastModelIdForTag() {
        return getPreferenceHelper(context).getString(lastModelIdForTag());
    }

    private String lastModelIdForTag() {
        return getTag() + ":" + KEY_TAG_LAST_ID;
    }

    private String getCurrentModelId() {
        return notification.getUniqueModelId();
    }

    private static PreferenceHelper getPreferenceHelper(Context context) {
        return new PreferenceHelper(context);
    }

    public static void clearTag(Context context, String tag) {
        // Writes null under the tag, which loadLines then reads back as an empty list.
        getPreferenceHelper(context).putString(tag, null);
    }

    public PendingIntent getDeletePendingIntent() {
        Intent intent = new Intent(context, PushNotificationHelper.class);
        intent.putExtra(DELETE_INTENT_TAG, getTag());

        // A fresh request code from preferences keeps this pending intent, and the tag it carries,
        // apart from those of other notifications; FLAG_CANCEL_CURRENT replaces any pending intent
        // that does match.
        int requestCode = PreferenceHelper.getUniquePendingIntentRequestCode(context);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * When received, clears lines associated with this tag entirely
     *
     * @param context Context
     * @param intent  Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on an instance made by the no-argument constructor, so it uses only the given
        // context and the tag from the intent.
        String tag = intent.getStringExtra(DELETE_INTENT_TAG);
        clearTag(context, tag);
    }
}
