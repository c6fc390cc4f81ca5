package com.zallenex.schoolsapp.scratch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CoreShots {
    @After public void down() { AppTestSupport.stopServer(); }

    static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
    }

    public static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/core-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        List<String> t = new ArrayList<>(); texts(root, t);
        System.out.println("== " + name + " " + a.getClass().getSimpleName() + " title=" + a.getTitle() + " texts=" + t);
    }

    static void texts(View v, List<String> t) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) t.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), t);
    }

    @Test public void tabs() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signIn(System.getProperty("shot.user", "fb-token-1"), System.getProperty("shot.school", "lincoln"));
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        settle(1500);
        int[] tabs = {R.id.tab_directory, R.id.tab_roommates, R.id.tab_messages, R.id.tab_grid, R.id.tab_feed};
        String[] names = {"directory", "roommates", "messages", "grid", "feed"};
        for (int i = 0; i < tabs.length; i++) {
            View tab = home.findViewById(tabs[i]);
            if (tab.getVisibility() != View.VISIBLE) { System.out.println("== hidden " + names[i]); continue; }
            tab.performClick();
            settle(1500);
            shot(home, "tab-" + names[i]);
        }
        home.findViewById(R.id.tab_grid).performClick();
        settle(500);
        shot(home, "grid2");
        // click each tile
        List<View> tiles = new ArrayList<>();
        find(home.getWindow().getDecorView(), tiles);
        System.out.println("tiles: " + tiles.size());
        for (View tile : tiles) {
            tile.performClick();
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            List<String> t = new ArrayList<>(); texts(tile, t);
            System.out.println("tile " + t + " -> " + (intent == null ? null : intent.getComponent() + " " + intent.getAction() + " " + intent.getData() + " " + intent.getExtras()));
        }
    }


    @Test public void b2() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.zallenex.schoolsapp.activities.LaunchFragmentActivity.class);
        i.putExtra("key_fragment_class", com.zallenex.schoolsapp.fragments.ViewPostFragment.class);
        i.putExtra("key_id", 2L);
        Activity a = AppTestSupport.launch(com.zallenex.schoolsapp.activities.LaunchFragmentActivity.class, i);
        settle(1500);
        shot(a, "b2-post");
        shadowOf(a).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("up -> " + up + " finishing=" + a.isFinishing());
        Intent j = new Intent(RuntimeEnvironment.getApplication(), com.zallenex.schoolsapp.activities.LaunchFragmentActivity.class);
        j.putExtra("key_fragment_class", com.zallenex.schoolsapp.fragments.AnnouncementsFragment.class);
        j.putExtra("key_up_arrow_should_finish", true);
        j.putExtra("key_title", "Given title");
        Activity b = AppTestSupport.launch(com.zallenex.schoolsapp.activities.LaunchFragmentActivity.class, j);
        settle(1500);
        shot(b, "b2-announcements");
        shadowOf(b).clickMenuItem(android.R.id.home);
        System.out.println("up2 -> " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() + " finishing=" + b.isFinishing());
    }

    @Test public void a1() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", null);
        Activity a = AppTestSupport.launch(com.zallenex.schoolsapp.activities.LaunchActivity.class);
        Activity next = AppTestSupport.followStartedActivity();
        settle(1500);
        shot(next, "a1-noschool");
        AppTestSupport.signIn("fb-token-1", "lincoln");
        com.zallenex.schoolsapp.utils.tutorial.TutorialHelper.initTutorialCompletedFlag(RuntimeEnvironment.getApplication());
        AppTestSupport.launch(com.zallenex.schoolsapp.activities.LaunchActivity.class);
        next = AppTestSupport.followStartedActivity();
        settle(1000);
        shot(next, "a1-tutorial");
    }

    @Test public void a5() throws Exception {
        campus.stubserver.StubServer server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        settle(1000);
        // forced logout: the api key stops being valid
        for (com.google.gson.JsonObject u : server.store.table("users")) if (u.get("id").getAsLong() == 101) u.addProperty("api_key", "revoked");
        home.findViewById(R.id.tab_directory).performClick();
        settle(2000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        shot(home, "a5-forced-activity");
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            List<String> t = new ArrayList<>(); texts(dv, t); System.out.println("dialog texts " + t);
            ((android.app.AlertDialog) d).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Activity next = AppTestSupport.followStartedActivity();
            Activity next2 = AppTestSupport.followStartedActivity();
            settle(500);
            shot(next2, "a5-after-logout");
        }
    }

    static void find(View v, List<View> out) {
        if (v instanceof com.zallenex.schoolsapp.views.menu.MenuTileView) { out.add(v); return; }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }
}
