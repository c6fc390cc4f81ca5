package com.zallenex.schoolsapp.scratch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.AppTestSupport;
import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.HomeActivity;
import com.zallenex.schoolsapp.api.models.InboxInfo;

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

import campus.stubserver.StubServer;

// scratch: screenshots for issues 12/13 developer; not a committed test
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class H12Shots {
    StubServer server;
    @Before public void setUp() {
        Assume.assumeTrue(System.getProperty("h12.shots") != null);
        server = AppTestSupport.startServer();
        AppTestSupport.signIn("fb-token-1", "lincoln");
    }
    @After public void tearDown() { AppTestSupport.stopServer(); }

    static void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getWidth(), v.getHeight());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/h12/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    HomeActivity moreGrid() throws Exception {
        HomeActivity home = AppTestSupport.launch(HomeActivity.class);
        AppTestSupport.waitFor(() -> InboxInfo.load(home).hasAnnouncements());
        home.findViewById(R.id.tab_grid).performClick();
        shot(home, "grid");
        return home;
    }

    static Activity tile(Class<?> fragment) {
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.zallenex.schoolsapp.activities.LaunchFragmentActivity.class);
        i.putExtra("key_fragment_class", fragment);
        return AppTestSupport.launch(com.zallenex.schoolsapp.activities.LaunchFragmentActivity.class, i);
    }

    @Test public void h1() throws Exception {
        Activity list = tile(com.zallenex.schoolsapp.fragments.AnnouncementsFragment.class);
        Thread.sleep(1500);
        shot(list, "h1_list");
        android.widget.ListView lv = list.findViewById(android.R.id.list);
        lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount()), lv.getHeaderViewsCount(), 0);
        Activity one = AppTestSupport.followStartedActivity();
        Thread.sleep(1500);
        shot(one, "h1_one");
        System.out.println("H12 viewed: " + server.store.find("announcements", 1));
        System.out.println("H12 inbox: " + InboxInfo.load(one).getAnnouncementsCount());
    }

    @Test public void h2() throws Exception {
        Activity list = tile(com.zallenex.schoolsapp.fragments.NotificationFragment.class);
        Thread.sleep(1500);
        shot(list, "h2_list");
        android.widget.ListView lv = list.findViewById(android.R.id.list);
        lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount()), lv.getHeaderViewsCount(), 0);
        Activity one = AppTestSupport.followStartedActivity();
        Thread.sleep(1500);
        shot(one, "h2_post");
        System.out.println("H12 notif: " + server.store.find("notifications", 1));
    }

    Activity push(String message, String data, String name) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent in = new android.content.Intent("com.google.android.c2dm.intent.RECEIVE");
        in.putExtra("message", message);
        in.putExtra("data", data);
        in.setPackage(app.getPackageName());
        app.sendBroadcast(in);
        ShadowLooper.idleMainLooper();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> all = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
        System.out.println("H12 notifications: " + all.size());
        android.app.Notification n = all.get(all.size() - 1);
        System.out.println("H12 text: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + " lines " + java.util.Arrays.toString(n.extras.getCharSequenceArray(android.app.Notification.EXTRA_TEXT_LINES)));
        android.content.Intent tap = org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent();
        Activity a = AppTestSupport.launch(com.zallenex.schoolsapp.activities.PushNotificationActivity.class, tap);
        Thread.sleep(1500);
        shot(a, name);
        return a;
    }

    @Test public void h3() throws Exception {
        Activity a = push("Ben Brown liked your post.", "{\"note\":1,\"post\":4,\"user\":\"lincoln-101\"}", "h3_post");
        System.out.println("H12 finishing " + a.isFinishing() + " opened " + server.store.table("opened_pushes") + " notif " + server.store.find("notifications", 1));
        Activity b = push("Ben Brown: Sure, meet you at North Hall", "{\"note\":0,\"message_thread\":1,\"user\":\"lincoln-101\"}", "h3_thread");
        System.out.println("H12 finishing " + b.isFinishing());
        Activity c = AppTestSupport.followStartedActivity();
        Thread.sleep(1500);
        shot(c, "h3_thread_open");
    }
}
