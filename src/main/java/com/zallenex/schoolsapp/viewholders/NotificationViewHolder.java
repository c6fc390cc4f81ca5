/*
 * Shows a notification's body with the creating user's name in bold, its age as relative time, the
 * creator's avatar and a read or unread background. Dismissed notifications are styled as read.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.notifications.Notification;
import com.zallenex.schoolsapp.utils.CustomTypefaceSpan;
import com.zallenex.schoolsapp.utils.TypefaceHelper;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;

public class NotificationViewHolder extends BaseViewHolder<Notification> {

    private AvatarImageView avatarView;
    private TextView bodyText;
    private TextView dateText;
    /**
     * A single span instance is reused on each bind; it is removed by clearSpans before being set
     * again.
     */
    private CustomTypefaceSpan customTypefaceSpan;

    /**
     * Reused by boldName on each bind, so the returned text is the same object every time.
     */
    private SpannableStringBuilder ssb = new SpannableStringBuilder();

    public NotificationViewHolder(Context context) {
        super(context, R.layout.list_item_notification);
        customTypefaceSpan = new CustomTypefaceSpan(TypefaceHelper.getBoldFont(context));
    }

    @Override
    public void updateView(ViewGroup parent) {
        // With a null object nothing is changed, so the views keep the previous item's content.
        if (object != null) {
            bodyText.setText(boldName(object.getBody()));
            // An unread body uses black_75 instead of the default unread title color.
            setTitleProperties(bodyText, object.isDismissed(), R.color.black_75);

            // PrettyTime turns the creation time into a relative phrase.
            dateText.setText(getPrettyTime().format(object.getCreatedAt()));
            setSubtextProperties(dateText, object.isDismissed());

            avatarView.load(object.getCreatingUser());

            int background = object.isDismissed() ? R.drawable.selector_list_item_read :
                                                    R.drawable.selector_list_item_unread;

            getView().setBackgroundResource(background);
        }
    }

    @Override
    public void bindView() {
        bodyText = findViewById(R.id.notification_list_item_body);
        avatarView = findViewById(R.id.notification_list_item_avatar);
        dateText = findViewById(R.id.notification_list_item_date);
    }

    private CharSequence boldName(String string) {
        // The text and all spans are removed so that nothing from the last item remains.
        ssb.clear();
        ssb.clearSpans();
        ssb.append(string == null ? "" : string);

        try {
            String name = object.getCreatingUser().getDisplayName();
            // Only the first occurrence is bolded. For the body "Team A replied" and the name
            // "Team A", the index is 0 and the bold span covers 0 to 6.
            int index = string.indexOf(name);
            if (index != -1) {
                ssb.setSpan(customTypefaceSpan, index, index + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (NullPointerException e) {}

        return ssb;
    }
}
