package com.zallenex.schoolsapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenex.schoolsapp.activities.LaunchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the stand-in server on loopback, then the launcher activity
 * in Robolectric, following each screen it opens. Writes a PNG of the screen it lands on under
 * target/ and prints that screen's title and visible texts. Not a test (surefire's default
 * includes skip it); run it with the README's start command. -Dapp.user=fb-token-1 starts as that
 * seeded user, signed in (-Dapp.school=lincoln picks the school account).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        String user = System.getProperty("app.user");
        // An empty -Dapp.user starts signed out, the same as leaving it unset. The school defaults
        // to lincoln.
        if (user != null && !user.isEmpty()) {
            AppTestSupport.signIn(user, System.getProperty("app.school", "lincoln"));
        }

        Activity activity = AppTestSupport.launch(LaunchActivity.class);
        // Follow the screens the app opens (the launcher finishes at once); let replies arrive.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Only a screen that is finishing is left behind. peek leaves the intent in place for
            // followStartedActivity to consume.
            if (activity.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                activity = AppTestSupport.followStartedActivity();
                end = System.currentTimeMillis() + 3000;
            }
            // Gives network replies from other threads time to queue on the main looper.
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        File png = new File(System.getProperty("app.png", "target/start-screen.png"));
        writePng(root, png);

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title:  " + activity.getTitle());
        System.out.println("Texts:");
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        System.out.println("PNG:    " + png.getAbsolutePath());
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private static void writePng(View root, File file) throws Exception {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at the display's full size so the drawing has exact bounds. With
        // the w360dp-h640dp qualifiers, that size follows this screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile comes first because a bare name like "shot.png" has no parent, and
        // getParentFile would return null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out. Buttons and EditTexts are TextViews too, so their texts
        // are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
