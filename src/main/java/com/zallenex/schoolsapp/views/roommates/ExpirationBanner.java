/*
 * Banner for a listing near or past expiry. Its title shows either an expired message or the time
 * left. It has two actions, found-roommate and repost, and both go to a listener. The
 * found-roommate action asks for confirmation in FoundRoommateVerificationDialog first. Repost
 * goes to the listener at once. The title is computed in the constructor and again only when
 * updateView is called.
 */
package com.zallenex.schoolsapp.views.roommates;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.utils.TimeHelper;

import java.util.Calendar;

public class ExpirationBanner extends BaseRoommatesBanner {
    private static final String TAG = ExpirationBanner.class.getSimpleName();

    public ExpirationBanner(Context context, RoommateListing roommateListing, final OnExpirationBannerClickListener listener) {
        super(context, roommateListing);
        LayoutInflater.from(getContext()).inflate(R.layout.banner_expiration, this);
        bindView(listener);
        // Runs after inflation and binding, since it looks up the title view in the inflated
        // layout.
        updateView();
    }

    private void bindView(final OnExpirationBannerClickListener listener) {
        View foundRoommateView = findViewById(R.id.expire_listing_found_roommate);
        foundRoommateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called only from the dialog's positive button.
                FoundRoommateVerificationDialog.show(getContext(),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onFoundRoommateClicked();
                        }
                    }
                });

            }
        });

        View repostView = findViewById(R.id.expire_listing_repost);
        repostView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRepostListingClicked();
                }
            }
        });
    }


    private String getPrettyExpirationTime() {
        String text;
        // The null check comes first because getTimeLeft dereferences the listing. A listing
        // flagged expired, one with no expiry date, or one whose time left is zero or negative all
        // show the expired title.
        if (roommateListing == null || roommateListing.isExpired() || getTimeLeft() <= 0) {
            text = getContext().getString(R.string.expired_listing_title_expired);
        } else {
            TimeHelper timeHelper = new TimeHelper(getContext());
            // For example, an expiry two hours ahead gives a positive time left, so the TimeHelper
            // text is put into the format string.
            String timeLeft = timeHelper.getFutureTimeDifference(roommateListing.getExpiresAt());
            String format = getContext().getString(R.string.expired_listing_title_format);
            text = String.format(format, timeLeft);
        }
        return text;
    }

    private long getTimeLeft() {
        // Milliseconds until expiry measured against the current clock; a missing expiry date
        // counts as 0, which means expired.
        return roommateListing.getExpiresAt() == null ? 0 : (roommateListing.getExpiresAt().getTime() - Calendar.getInstance().getTimeInMillis());
    }


    /**
     * Reads the clock each time it runs, so the countdown changes only when this is called again.
     */
    public void updateView() {
        TextView titleTextView = (TextView) findViewById(R.id.expire_listing_title);
        titleTextView.setText(getPrettyExpirationTime());
    }

    public interface OnExpirationBannerClickListener {
        void onFoundRoommateClicked();

        void onRepostListingClicked();
    }
}
