package com.iflytek.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.StoragePaths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Test helper: the app from its launcher against the server stand-in, as a person moves through it. */
final class JobDriver {
    static StubServer server;
    final Application app = RuntimeEnvironment.getApplication();
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    Activity current;

    /** The host's part: a mounted card with free space, and the servers' setting pointed here. */
    JobDriver() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("ringdiy.server.url", server.serverUrl());
        System.setProperty("phoneshow.config.url", server.phoneShowUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // a new process: no activity of an earlier test on the app's stack, its files on this test's card
        ActivityStack.getInstance().activities.clear();
        StoragePaths.baseDir = Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.folder_base_dir) + "/";
    }

    /** Launcher to the home tabs, ticking the guide's agreement on the way. */
    JobDriver start() throws Exception {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 30 && !(current instanceof HomeTabFragmentActivity); i++) {
            idle(500);
            View go = current.findViewById(R.id.guide_6_start);
            if (!follow() && go != null && go.isShown()) {
                if (!((CheckBox) current.findViewById(R.id.guide_6_cb)).isChecked()) {
                    current.findViewById(R.id.guide_6_cb_view).performClick();
                }
                go.performClick();
            }
        }
        idle(2000);
        return this;
    }

    Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        stack.add(c);
        current = c.get();
        return current;
    }

    /** Opens the activity the app asked for last, if any. */
    boolean follow() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) next = shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return false;
        open(next);
        return true;
    }

    /** Finishes the top activity and hands its result to the one below, as the host does. */
    void back(Intent request) {
        Activity done = current;
        stack.remove(stack.size() - 1);
        current = stack.get(stack.size() - 1).get();
        shadowOf(current).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Runs the main looper and lets background threads work for the given wall time. */
    void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Taps the view, or its nearest clickable parent. */
    void click(View v) throws Exception {
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        c.performClick();
        idle(500);
    }

    void click(int id) throws Exception {
        click(current.findViewById(id));
    }

    /** The shown view whose text starts with the given text. */
    View find(String text) {
        return find(current.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The home list's row of the ring with this title. */
    View row(String title) throws Exception {
        View t = find(title);
        while (t != null && t.findViewById(com.iflytek.phoneshow.R.id.work_show_more) == null) t = (View) t.getParent();
        if (t == null) throw new AssertionError("no row " + title);
        return t;
    }
}
