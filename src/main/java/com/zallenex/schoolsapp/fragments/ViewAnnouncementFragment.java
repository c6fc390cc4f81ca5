/*
 * Shows one announcement by filling a set of views cached from the layout with an Announcement
 * supplied by ViewModelFragment. The base calls bindView once to look up the child views, then
 * updateView with the model built from the arguments, and again when fetchData returns the server
 * copy through the API callback. fetchData also sends whether the screen was opened from a push
 * notification, read from the fragment arguments. onModelCreated records tracking events, and
 * getFormattedTime builds the date line shown under the title.
 */
package com.zallenex.schoolsapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.announcements.Announcement;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.bundles.AnnouncementBundle;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.utils.TimeHelper;
import com.zallenex.schoolsapp.utils.TrackerHelper;
import com.zallenex.schoolsapp.views.NotifyingScrollView;
import com.zallenex.schoolsapp.views.avatar.AvatarImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Displays a single announcement.
 */
public class ViewAnnouncementFragment extends ViewModelFragment<Announcement> {

    private static final String TAG = ViewAnnouncementFragment.class.getSimpleName();
    /**
     * Argument key read by fromPush; when the arguments hold true under it, the fetch request
     * reports that the announcement was opened from a push notification.
     */
    public static final String KEY_FROM_PUSH = "key_from_push_announcement";

    private TextView titleTextView, bodyTextView, postTimeTextView, announcerTextView;
    /**
     * Package-private, unlike the other views; the scroll listener in bindView also moves it.
     */
    ImageView imageView;
    private Button linkButton;
    private AvatarImageView profilePicImageView;
    private NotifyingScrollView scrollView;
    private View scrollFadeView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_view_announcement;
    }

    @Override
    public String getTitle() {
        return getString(R.string.announcement);
    }

    @Override
    public void bindView(View rootView) {
        // view item caching
        titleTextView = (TextView) rootView.findViewById(R.id.announcement_title);
        bodyTextView = (TextView) rootView.findViewById(R.id.announcement_body);
        postTimeTextView = (TextView) rootView.findViewById(R.id.announcement_post_time);
        announcerTextView = (TextView) rootView.findViewById(R.id.announcement_user_info);
        imageView = (ImageView) rootView.findViewById(R.id.announcement_image);
        linkButton = (Button) rootView.findViewById(R.id.announcement_link_button);
        scrollFadeView = rootView.findViewById(R.id.announcement_scroll_fade);
        //attach imageloader
        profilePicImageView = (AvatarImageView) rootView.findViewById(R.id.announcement_avatar);
        //placeholder shown until the avatar is loaded
        profilePicImageView.setPlaceHolderResId(R.color.black_10);

        scrollView = (NotifyingScrollView) rootView.findViewById(R.id.announcement_scrollview);
        //to detect on scroll and use the movement with amount of scroll - to drag image along
        scrollView.setOnScrollChangedListener(
                new NotifyingScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                        // t is the new vertical scroll offset in pixels, so scrolling down 120
                        // pixels sets the image's top edge to 120.
                        imageView.setTop(t);
                    }
                }
        );
    }


    @Override
    public void updateView(final Announcement announcement) {

        // This can run twice, once with the model from the arguments and once with the fetched
        // copy, so each view set here is overwritten on the second call.
        titleTextView.setText(announcement.getSubject());
        // linkify urls, e-mails, phone numbers and addresses in the body
        bodyTextView.setAutoLinkMask(Linkify.ALL);
        bodyTextView.setText(announcement.getBody());

        postTimeTextView.setText(getFormattedTime(announcement));

        final User announcer = announcement.getAnnouncer();
        // Without an announcer, the avatar, the announcer line and its click handler keep whatever
        // they already had; they are not cleared.
        if (announcer != null) {

            profilePicImageView.load(announcer);

            String announcerText = getString(R.string.announcement_announcer_format, announcer.getDisplayName());

            // The title is added on a second line only when StringHelper accepts it; otherwise
            // only the formatted display name is shown.
            if (StringHelper.isValid(announcer.getTitle())) {
                //show the label also
                announcerText += "\n" + announcer.getTitle();
            }
            announcerTextView.setText(announcerText);

            //tapping on the announcer shows the user.
            announcerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    announcer.showYourself(getActivity());
                }
            });
        }

        // check if we have an image or not
        String imageUrl = announcement.getImageUrl();
        // The image is loaded and shown only for a URL that StringHelper accepts; otherwise it is
        // hidden with GONE, which also removes the space it took up.
        boolean hasImage = StringHelper.isValid(imageUrl);

        if (hasImage) {
            Picasso.with(getActivity())
                    .load(imageUrl)
                    .placeholder(R.color.black_10)
                    .into(imageView);
        }

        imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        // The button's visibility follows hasButton, but its text and click handler are set in
        // every case.
        linkButton.setVisibility(announcement.hasButton() ? View.VISIBLE : View.GONE);
        linkButton.setText(announcement.getButtonText());
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read at tap time from the announcement passed to this call and
                // opened with ACTION_VIEW by whichever app handles that URI.
                Uri uri = Uri.parse(announcement.getLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // the scroll fade is only shown together with the link button
        scrollFadeView.setVisibility(announcement.hasButton() ? View.VISIBLE : View.GONE);
    }

    private boolean fromPush() {
        // With no arguments this is false, and a missing key also gives getBoolean's default of
        // false.
        return getArguments() == null ? false : getArguments().getBoolean(KEY_FROM_PUSH);
    }

    @Override
    public void fetchData(Announcement announcement, ActivityCallback<Announcement> callback) {
        // Only the id is sent, so a bare model from createFromId is enough to load the full
        // announcement.
        ApiProvider.getPrivateApi().getAnnouncement(announcement.getId(), fromPush(), callback);
    }

    @Override
    public Announcement createFromId(long id) {
        // Bare model holding only the id; the base shows it only after the fetch fills in the
        // rest.
        return new Announcement(id);
    }

    @Override
    public Announcement createFromBundle(Bundle bundle) {
        // Returning null makes the base show the empty state with could_not_load_announcement.
        return AnnouncementBundle.validate(bundle) ? AnnouncementBundle.extract(bundle) : null;
    }

    @Override
    public int getEmptyText() {
        return R.string.could_not_load_announcement;
    }

    @Override
    public void onModelCreated(Announcement model) {
        // The base calls this once per model: before the first display for a model from a bundle,
        // or after the first successful fetch for one built from an id.
        TrackerHelper.with(getActivity()).trackView("View Announcement Detail");
        TrackerHelper.with(getActivity()).trackEvent("announcement", "view", null, model.getId());

    }

    /**
     * Formats the start time as "MMM d(suffix), yyyy".
     */
    private String getFormattedTime(Announcement announcement) {
        String time = "";

        Calendar cal = Calendar.getInstance();
        // Calendar and SimpleDateFormat both use the default time zone, so the day number and the
        // month text describe the same day.
        cal.setTime(announcement.getStartsAt());

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");
        time += dateFormat.format(announcement.getStartsAt());
        int dateOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        String daySuffix=TimeHelper.getDayOfMonthSuffix(dateOfMonth);
        //insert the day of month after the month name
        return time.replaceFirst(" ", " "+dateOfMonth+daySuffix +", ");
    }
}
