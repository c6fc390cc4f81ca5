package com.zallenex.schoolsapp.scratch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

// scratch: screenshots for the roommates/study-group developer; not a committed test
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RmShots {
    @Before public void setUp() {
        Assume.assumeTrue(System.getProperty("rm.shots") != null);
        AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
    }
    @After public void tearDown() { AppTestSupport.stopServer(); }

    static void shot(Activity a, String name) throws Exception {
        System.out.println("RMDBG shot " + name + " " + System.currentTimeMillis() % 1000000);
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getWidth(), v.getHeight());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/rm/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()))) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { View r = find(((android.view.ViewGroup) v).getChildAt(i), text); if (r != null) return r; }
        return null;
    }
    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
    static void clickRow(android.widget.ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (find(lv.getChildAt(i), text) != null) { lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0); ShadowLooper.idleMainLooper(); return; }
        }
        throw new AssertionError("no row " + text);
    }
    static void result(Activity parent, Activity child) {
        android.content.Intent req = child.getIntent();
        org.robolectric.Shadows.shadowOf(parent).receiveResult(req, org.robolectric.Shadows.shadowOf(child).getResultCode(), org.robolectric.Shadows.shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test public void finder() throws Exception {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        home.findViewById(R.id.tab_roommates).performClick();
        Thread.sleep(1500);
        shot(home, "f1_finder");
        android.widget.ListView lv = ((com.zallenex.schoolsapp.fragments.roommates.RoommateFinderFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment)).getListView();
        System.out.println("RMDBG count=" + lv.getCount() + " headers=" + lv.getHeaderViewsCount() + " h=" + lv.getHeight() + " info=" + com.zallenex.schoolsapp.api.models.roommates.RoommateInfo.load(home).isRoommatesActive());
        lv.getChildAt(1).performClick();
        Activity filter = AppTestSupport.followStartedActivity();
        Thread.sleep(500);
        shot(filter, "f1_filter0");
        click(filter, "gender");
        shot(filter, "f1_filter1");
        click(filter, "Male");
        shot(filter, "f1_filter2");
        filter.findViewById(R.id.apply_filter).performClick();
        System.out.println("RMDBG finishing=" + filter.isFinishing());
        result(home, filter);
        Thread.sleep(1000);
        shot(home, "f1_filtered");
    }

    android.widget.ListView finderList(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_roommates).performClick();
        AppTestSupport.waitFor(() -> ((com.zallenex.schoolsapp.fragments.roommates.RoommateFinderFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment)).getObjects().size() > 0);
        return ((com.zallenex.schoolsapp.fragments.roommates.RoommateFinderFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment)).getListView();
    }

    @Test public void listing() throws Exception {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        android.widget.ListView lv = finderList(home);
        shot(home, "f2_0");
        clickRow(lv, "Erin Evans");
        Activity listing = AppTestSupport.followStartedActivity();
        Thread.sleep(800);
        shot(listing, "f2_listing");
        listing.findViewById(R.id.listing_send_message).performClick();
        ((android.widget.EditText) listing.findViewById(R.id.create_post_text)).setText("Hi Erin, is the apartment still free?");
        shot(listing, "f2_typing");
        listing.findViewById(R.id.create_post_submit).performClick();
        Activity thread = AppTestSupport.followStartedActivity();
        Thread.sleep(800);
        shot(thread, "f2_thread");
    }

    static void menu(Activity a, int id) {
        android.view.MenuItem item = org.robolectric.Shadows.shadowOf(a).getOptionsMenu().findItem(id);
        System.out.println("RMDBG menu " + item.getTitle() + " enabled=" + item.isEnabled() + " visible=" + item.isVisible());
        if (item.isEnabled() && item.isVisible()) a.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    @Test public void create() throws Exception {
        org.robolectric.android.controller.ActivityController<HomeActivity> c = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        finderList(home);
        click(home, "Looking for a roommate? Tap here to create your listing.");
        c.pause();
        Activity create = AppTestSupport.followStartedActivity();
        shot(create, "f3_step1_empty");
        menu(create, R.id.menu_done);
        ((android.widget.CheckBox) create.findViewById(R.id.create_listing_off_campus)).setChecked(true);
        ((android.widget.EditText) create.findViewById(R.id.create_listing_location)).setText("near the river");
        shot(create, "f3_step1");
        menu(create, R.id.menu_done);
        shot(create, "f3_step2_empty");
        menu(create, R.id.menu_done);
        ((android.widget.EditText) create.findViewById(R.id.create_listing_description)).setText("Night owl who loves board games, looking for a relaxed roommate.");
        shot(create, "f3_step2");
        menu(create, R.id.menu_done);
        AppTestSupport.waitFor(create::isFinishing);
        c.resume();
        Thread.sleep(1000);
        shot(home, "f3_listed");
        menu(home, R.id.menu_my_roommate_listing);
        c.pause();
        Activity mine = AppTestSupport.followStartedActivity();
        Thread.sleep(800);
        shot(mine, "f3_mine");
        menu(mine, R.id.menu_edit_listing);
        Activity edit = AppTestSupport.followStartedActivity();
        Thread.sleep(800);
        shot(edit, "f3_edit1");
        menu(edit, R.id.menu_done);
        ((android.widget.EditText) edit.findViewById(R.id.create_listing_description)).setText("Night owl who loves board games and cooking.");
        shot(edit, "f3_edit2");
        menu(edit, R.id.menu_done);
        AppTestSupport.waitFor(edit::isFinishing);
        result(mine, edit);
        Thread.sleep(800);
        shot(mine, "f3_edited");
    }
}
