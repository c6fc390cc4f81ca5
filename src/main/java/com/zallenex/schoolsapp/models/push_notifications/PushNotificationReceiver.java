/*
 * Turns each incoming push broadcast into a system notification. PushNotificationHelper is built
 * from the payload and holds the earlier lines; the new message is appended and saved first, so
 * the inbox style lists every line and the number badge equals the line count. The notification is
 * posted under the helper's tag with id 0, so a later push with the same tag replaces it instead
 * of adding another. When the user dismisses it, the helper's delete intent is sent.
 */
package com.zallenex.schoolsapp.models.push_notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.JsonParseException;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.PushNotificationActivity;
import com.zallenex.schoolsapp.utils.PreferenceHelper;

/**
 * Receives a push (its text under "message", its JSON payload under "data") and shows it as one
 * system notification per school and group, the earlier lines stacked under it; a tap opens
 * PushNotificationActivity with the same extras.
 */
public class PushNotificationReceiver extends BroadcastReceiver {
    /**
     * One channel id, used for every push this receiver shows.
     */
    private static final String CHANNEL_ID = "push_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(PushNotificationActivity.PUSH_MESSAGE);
        String data = intent.getStringExtra(PushNotificationActivity.PUSH_DATA);

        PushNotificationHelper helper;
        try {
            // A payload that fails to parse leaves nothing saved and no notification shown.
            helper = new PushNotificationHelper(context, data);
        } catch (JsonParseException e) {
            // a payload that does not parse names nothing to open
            return;
        }
        helper.getLines().add(message);
        // Saved before the notification is built, so the next push reads this line among the
        // earlier ones.
        helper.saveLines();

        Intent open = new Intent(context, PushNotificationActivity.class);
        open.putExtra(PushNotificationActivity.PUSH_MESSAGE, message);
        open.putExtra(PushNotificationActivity.PUSH_DATA, data);
        // With FLAG_UPDATE_CURRENT, an earlier PendingIntent matching by intent and request code
        // would have its extras replaced by this message's. FLAG_IMMUTABLE stops the sender from
        // changing them.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                PreferenceHelper.getUniquePendingIntentRequestCode(context), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.InboxStyle style = new Notification.InboxStyle();
        for (String line : helper.getLines()) {
            style.addLine(line);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps that channel, so calling this on
            // every push is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // The vibrate and sound switches of the notification settings are kept per school.
        PreferenceHelper prefs = PreferenceHelper.getSchoolSpecificPreferences(context);
        // Both switches default to on; for example, vibrate on and sound off gives DEFAULT_VIBRATE
        // alone, and both off gives 0.
        int defaults = (prefs.getBoolean("vibrate_preference", true) ? Notification.DEFAULT_VIBRATE : 0)
                | (prefs.getBoolean("sound_preference", true) ? Notification.DEFAULT_SOUND : 0);

        builder.setSmallIcon(R.drawable.icon_activity)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(style)
                .setNumber(helper.getLines().size())
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(helper.getDeletePendingIntent());

        // Same tag and id 0 means one notification per tag, updated in place.
        manager.notify(helper.getTag(), 0, builder.build());
    }
}
