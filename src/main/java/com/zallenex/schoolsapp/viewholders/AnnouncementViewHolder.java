/*
 * Shows an announcement's subject, body and start time in the list_item_announcement layout. Read
 * announcements are styled as read and others as unread.
 */
package com.zallenex.schoolsapp.viewholders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.announcements.Announcement;
import com.zallenex.schoolsapp.utils.TimeHelper;

public class AnnouncementViewHolder extends BaseViewHolder<Announcement> {

    public TextView bodyText;
    public TextView subjectText;
    public TextView postTime;

    public AnnouncementViewHolder(Context context) {
        super(context, R.layout.list_item_announcement);
    }

    private boolean isAnnouncementRead() {
        // Any one of marked read, viewed or expired counts as read.
        return object.isMarkedRead() || object.isViewed() || object.isExpired();
    }

    @Override
    public void updateView(ViewGroup parent) {
        subjectText.setText(object.getSubject());
        // An unread subject is bold and sky blue; the body and time only change color.
        setCardTitleProperties(subjectText, isAnnouncementRead());

        bodyText.setText(object.getBody());
        setCardSubtextProperties(bodyText, isAnnouncementRead());

        // The shown time is the announcement's start time, not its creation time.
        postTime.setText(TimeHelper.getDisplaySentAt(object.getStartsAt()));
        setCardSubtextProperties(postTime, isAnnouncementRead());
    }

    @Override
    public void bindView() {
        // These fields are null until bindView runs, and updateView uses them without checks, so
        // bindView has to be called first.
        subjectText = findViewById(R.id.subject);
        bodyText    = findViewById(R.id.body);
        postTime    = findViewById(R.id.post_time);
    }
}
