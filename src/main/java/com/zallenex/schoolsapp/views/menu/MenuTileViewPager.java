/*
 * Builds the sidebar menu as a pager of MenuTileView tiles and keeps the badge counts of two of
 * them in step with the stored inbox info. resetSidebarItems picks which tiles to show from the
 * inbox info and the school's features. It wires each tile to a SidebarClickEvent that holds
 * either a fragment class or an Intent, and records the announcements and notifications tiles in
 * badgeTileMap. refreshBadgeCounts runs each time the view is attached; it reloads InboxInfo and
 * pushes its counts into those tiles.
 */
package com.zallenex.schoolsapp.views.menu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.SettingsActivity;
import com.zallenex.schoolsapp.activities.tutorials.TutorialActivity;
import com.zallenex.schoolsapp.api.models.InboxInfo;
import com.zallenex.schoolsapp.bus.Event.BadgeChangeEvent;
import com.zallenex.schoolsapp.bus.Event.ClickEvent.SidebarClickEvent;
import com.zallenex.schoolsapp.fragments.AnnouncementsFragment;
import com.zallenex.schoolsapp.fragments.NotificationFragment;
import com.zallenex.schoolsapp.fragments.study_group.StudyGroupFinderFragment;
import com.zallenex.schoolsapp.utils.EmailHelper;
import com.zallenex.schoolsapp.utils.UserInfo;
import com.zallenex.schoolsapp.views.student_directory.TileViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuTileViewPager extends FrameLayout {

    /**
     * Only tiles that can show a count are entered here; setBadgeCount skips any location without
     * an entry.
     */
    private Map<BadgeChangeEvent.BadgeLocation, MenuTileView> badgeTileMap;

    public MenuTileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeTileMap = new HashMap<>();

        setBackgroundResource(R.color.dark_blue);
        // Tiles are built here, before attachment, so badgeTileMap is already filled when
        // onAttachedToWindow refreshes the counts.
        resetSidebarItems();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshBadgeCounts();
    }

    public void resetSidebarItems() {
        UserInfo userInfo = UserInfo.getInstance(getContext());
        InboxInfo inboxInfo = InboxInfo.load(getContext());
        Context context = getContext();
        // Tiles are added in display order: announcements and study groups only when available,
        // then profile, activity, settings, help and tutorial.
        List<View> pages = new ArrayList<>();

        //Announcements Page
        if (inboxInfo.hasAnnouncements()) {
            SidebarClickEvent clickEvent = new SidebarClickEvent(AnnouncementsFragment.class);
            MenuTileView tileView = new MenuTileView(context, R.string.announcements,
                    R.color.lime_green, R.drawable.icon_announcements, clickEvent);
            pages.add(tileView);
            // Without announcements this location has no entry, so its count updates are ignored.
            badgeTileMap.put(BadgeChangeEvent.BadgeLocation.ANNOUNCEMENT, tileView);
        }

        //Study Groups
        if (userInfo.getSchool().hasFeature("study_group_finder")) {
            SidebarClickEvent clickEvent = new SidebarClickEvent(StudyGroupFinderFragment.class);
            pages.add(new MenuTileView(context, R.string.study_groups, R.color.sky_blue,
                    R.drawable.icon_study_finder, clickEvent));
        }

        //Profile Detail Page
        SidebarClickEvent clickEvent = new SidebarClickEvent(
                userInfo.getUserProfile().buildShowIntent(getContext()));
        pages.add(new MenuTileView(context, R.string.profile, R.color.orange,
                R.drawable.icon_profile, clickEvent));

        //Notifications
        clickEvent = new SidebarClickEvent(NotificationFragment.class);
        MenuTileView tileView = new MenuTileView(context, R.string.activity,
                R.color.blue, R.drawable.icon_activity, clickEvent);
        pages.add(tileView);
        badgeTileMap.put(BadgeChangeEvent.BadgeLocation.NOTIFICATION, tileView);

        //Settings
        clickEvent = new SidebarClickEvent(new Intent(context, SettingsActivity.class));
        pages.add(new MenuTileView(context, R.string.settings,
                R.color.yellow, R.drawable.icon_settings, clickEvent));

        //Help
        Intent intent = EmailHelper.createSendFeedbackEmailIntent(
                userInfo.getSchool(), userInfo.getUser().getDisplayName());
        clickEvent = new SidebarClickEvent(intent);
        pages.add(new MenuTileView(context, R.string.help,
                R.color.pastel_green, R.drawable.icon_help, clickEvent));

        //Tutorial
        clickEvent = new SidebarClickEvent(new Intent(context, TutorialActivity.class));
        pages.add(new MenuTileView(context, R.string.tutorial,
                R.color.white, R.drawable.icon_lightbulb, clickEvent));

        //Show Tiles Container
        addView(new TileViewPager(context, pages));
    }

    //region Show Badge Counts

    private void setBadgeCount(BadgeChangeEvent.BadgeLocation location, int count) {
        MenuTileView tileView = badgeTileMap.get(location);
        if (tileView != null) {
            tileView.setTileBadge(count);
        }
    }

    /**
     * Counts are read fresh from InboxInfo.load on each call rather than from any held state, so
     * calling it again picks up a changed inbox.
     */
    public void refreshBadgeCounts() {
        InboxInfo inboxInfo = InboxInfo.load(getContext());
        setBadgeCount(BadgeChangeEvent.BadgeLocation.ANNOUNCEMENT, inboxInfo.getAnnouncementsCount());
        setBadgeCount(BadgeChangeEvent.BadgeLocation.NOTIFICATION, inboxInfo.getActivityCount());
    }

    //endregion
}
