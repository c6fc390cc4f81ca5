/*
 * The selected tab id is the screen's main state. It picks the fragment, decides whether the
 * directory search menu is inflated, and is saved and restored with the instance. Each resume
 * makes two requests. The inbox info is saved and then announced with a BadgeChangeEvent. The
 * handler for that event reads the counts back from storage for the messages badge and the grid
 * tiles. The school request replaces the stored school and can sign the user out.
 */
package com.zallenex.schoolsapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.InboxInfo;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.bus.Event.BadgeChangeEvent;
import com.zallenex.schoolsapp.bus.Event.ClickEvent.SidebarClickEvent;
import com.zallenex.schoolsapp.dialogs.ForceLogoutDialog;
import com.zallenex.schoolsapp.fragments.BaseFragment;
import com.zallenex.schoolsapp.fragments.MenuGridFragment;
import com.zallenex.schoolsapp.fragments.SchoolFeedFragment;
import com.zallenex.schoolsapp.fragments.directory.SearchUserListFragment;
import com.zallenex.schoolsapp.fragments.directory.UserListFragment;
import com.zallenex.schoolsapp.fragments.messaging.MessageThreadsFragment;
import com.zallenex.schoolsapp.fragments.roommates.RoommateFinderFragment;
import com.zallenex.schoolsapp.models.filters.FilterList;
import com.zallenex.schoolsapp.views.bottom_bar.BottomBar;
import com.zallenex.schoolsapp.views.menu.MenuTileViewPager;

/**
 * The home screen: a bottom bar of tabs (feed, directory, roommates, messages, more) over the
 * selected tab's screen. The unread counts are fetched on each resume and shown as badges; the
 * tiles of the "more" grid open their screen here.
 */
public class HomeActivity extends BaseActivity implements BottomBar.OnTabSelectListener {
    /**
     * Bundle key under which the selected tab's resource id survives recreation.
     */
    private static final String KEY_SELECTED_TAB = "key_selected_tab";

    private BottomBar bottomBar;
    /**
     * Tab resource id, 0 until the first selection; onCreateOptionsMenu reads it.
     */
    private int selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        // The roommate finder is a school feature; the other tabs are always there.
        if (!getSchool().hasFeature(School.Feature.ROOMMATE_FINDER)) {
            bottomBar.hideTab(R.id.tab_roommates);
        }
        bottomBar.setOnTabSelectListener(this);
        // A fresh start opens the feed; a restored one opens the saved tab, with the feed as the
        // fallback.
        bottomBar.selectTab(savedInstanceState == null ? R.id.tab_feed
                : savedInstanceState.getInt(KEY_SELECTED_TAB, R.id.tab_feed));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume, not only at creation, so badges and school status follow changes
        // made on other screens.
        refreshInboxInfo();
        refreshSchool();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_TAB, selectedTab);
    }

    @Override
    public void onTabSelected(int tabId) {
        // Reselecting the shown tab does nothing. After recreation, selectedTab starts again at 0,
        // so the restored tab's fragment is replaced by a new one.
        if (tabId == selectedTab && getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            return;
        }
        selectedTab = tabId;
        // The menu depends on selectedTab, so it is rebuilt after the field changes.
        invalidateOptionsMenu();
        // Tabs whose screen has its own title set it when resumed.
        setTitle(R.string.app_name);
        // replace keeps a single tab fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, createTabFragment(tabId)).commit();
    }

    /**
     * The directory tab offers the name search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (selectedTab == R.id.tab_directory) {
            inflateMenu(R.menu.menu_directory, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_directory_search) {
            startActivity(SearchUserListFragment.getIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen of each tab.
     */
    protected Fragment createTabFragment(int tabId) {
        // An unknown id gets a plain BaseFragment.
        switch (tabId) {
            case R.id.tab_directory:
                return UserListFragment.newInstance(this, new FilterList());
            case R.id.tab_roommates:
                return new RoommateFinderFragment();
            case R.id.tab_messages:
                return new MessageThreadsFragment();
            case R.id.tab_grid:
                return new MenuGridFragment();
            case R.id.tab_feed:
                return new SchoolFeedFragment();
            default:
                return new BaseFragment();
        }
    }

    final void refreshInboxInfo() {
        ApiProvider.getPrivateApi().getInboxInfo(new ActivityCallback<InboxInfo>(this) {
            @Override
            public void success(InboxInfo inboxInfo) {
                // Saved before posting, because onBadgeChange loads InboxInfo from storage instead
                // of taking it from the event.
                inboxInfo.save(HomeActivity.this);
                bus.post(new BadgeChangeEvent());
            }
        });
    }

    /**
     * A school that has been deactivated meanwhile signs its users out.
     */
    final void refreshSchool() {
        // Looks up the stored school by its slug.
        ApiProvider.getPublicApi().getSchool(getSchool().getSlug(), new ActivityCallback<School>(this) {
            @Override
            public void success(School school) {
                // The stored school is replaced even when it has been deactivated.
                getUserInfo().setSchool(school);
                if (school.isDeactivated()) {
                    ForceLogoutDialog.show(HomeActivity.this, getUserInfo(), ForceLogoutDialog.Type.DEACTIVATED_SCHOOL);
                }
            }
        });
    }

    @Subscribe
    public void onBadgeChange(BadgeChangeEvent event) {
        bottomBar.toggleMessagesBadge(InboxInfo.load(this).getMessagesCount());
        // The pager may be absent from the layout; findViewById then returns null and only the
        // messages badge is updated.
        MenuTileViewPager menuTileViewPager = (MenuTileViewPager) findViewById(R.id.menu_tile_view_pager);
        if (menuTileViewPager != null) {
            menuTileViewPager.refreshBadgeCounts();
        }
    }

    /**
     * A tile of the "more" grid opens its fragment on a screen of its own, or starts its intent.
     */
    @Subscribe
    public void onSidebarClick(SidebarClickEvent event) {
        // A fragment class takes priority over an intent; LaunchFragmentActivity instantiates it
        // from KEY_FRAGMENT_CLASS.
        if (event.getFragmentClass() != null) {
            Intent intent = new Intent(this, LaunchFragmentActivity.class);
            intent.putExtra(LaunchFragmentActivity.KEY_FRAGMENT_CLASS, event.getFragmentClass());
            startActivity(intent);
        } else {
            startActivity(event.getActivityIntent());
        }
    }
}
