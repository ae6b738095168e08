package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Scroller;
import android.widget.TextView;

import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as the host does it: Robolectric creates the manifest's application
 * (MyApplication), this launches the manifest's launcher activity and runs the main looper,
 * starting each activity the app asks for. On a first run the splash shows the guide pages; the
 * person's part there is to tick the agreement and tap the guide's start button. The screen reached is drawn to
 * target/start-screen.png and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartAppTest.FrameScroller.class)
public class StartAppTest {

    /**
     * The paused looper's clock stands still while it runs what is due, so a scroll that steps by
     * posting itself (the pull-to-refresh header) would never end; here a frame passes per step.
     */
    @Implements(Scroller.class)
    public static class FrameScroller {
        @RealObject private Scroller real;

        @Implementation
        protected boolean computeScrollOffset() {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            return reflector(ScrollerReflector.class, real).computeScrollOffset();
        }

        @ForType(Scroller.class)
        interface ScrollerReflector {
            @Direct
            boolean computeScrollOffset();
        }
    }

    private Activity current;

    @Test
    public void launcherReachesTheHomeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MyApplication.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        for (int i = 0; i < 30 && !(current instanceof HomeTabFragmentActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (current.findViewById(R.id.guide_6_start) != null
                    && current.findViewById(R.id.guide_6_start).isShown()) {
                print("guide", current);
                if (!((CheckBox) current.findViewById(R.id.guide_6_cb)).isChecked()) {
                    current.findViewById(R.id.guide_6_cb_view).performClick();
                }
                current.findViewById(R.id.guide_6_start).performClick();
            }
        }
        assertTrue("reached " + current, current instanceof HomeTabFragmentActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> texts = print("home", current);
        assertTrue(texts.toString(), texts.size() > 0);
        screenshot(current, new File("target/start-screen.png"));
    }

    /** The guide's 服务协议 link opens the web screen on a page that ships with the app (no network). */
    @Test
    public void guideAgreementLinkOpensThePageShippedWithTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new process: no activity of the other test on the app's stack
        ActivityStack.getInstance().activities.clear();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View clause = null;
        for (int i = 0; i < 30 && clause == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            clause = current.findViewById(R.id.guide_6_clause);
        }
        clause.performClick();
        Intent page = shadowOf(current).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String asset = "file:///android_asset/";
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(asset));
        try (InputStream in = app.getAssets().open(url.substring(asset.length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("服务协议"));
        }
    }

    /** A tapped search push (subtype 14) that carries no metadata still starts the app on its home tabs. */
    @Test
    public void searchPushWithoutMetadataStartsTheHomeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityStack.getInstance().activities.clear();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra("from_msg_start_msg", new BaiduPushMessage(
                "{\"title\":\"热搜\",\"custom_content\":{\"mt\":\"1\",\"id\":\"m1\",\"mst\":\"14\"}}"));
        open(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(HomeTabFragmentActivity.class.getName()));
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> print(String screen, Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + screen + "] " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
