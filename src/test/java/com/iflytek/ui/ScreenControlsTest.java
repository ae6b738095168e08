/*
 * Runs single screens and dialogs under a Chinese-locale 720x1280 xhdpi configuration and works
 * them through their visible labels. label finds a shown TextView by exact text, tap sends a
 * down/up pair through the root view at its centre, and idle steps the main looper. Each test then
 * checks what a person would see: a default alarm ring, the current pager page, an enabled button,
 * a started intent, or a failure view that is shown inside the screen and sized to it. Where a
 * request is involved it is expected to fail. One test points the server setting at a local
 * address; another hands a failure to the fragment directly.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.activity.PermissionActivity;
import com.iflytek.phoneshow.activity.PermissionActivity1;
import com.iflytek.phoneshow.activity.TestPhoneShowActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.ringshow.RingShowFragment;
import com.iflytek.ui.search.TextSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Screens on a 720x1280 phone: the texts a person sees are what the code listens on, and the
 * results get room on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class, qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class ScreenControlsTest {

    private static void idle(long ms) {
        // Rounds up to whole 100 ms slices: 300 gives three steps, 50 gives one, 0 gives none.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The shown text view reading text, under root. */
    private static TextView label(View root, String text) {
        // contentEquals compares with the CharSequence itself, so spanned text matches without
        // toString. A hidden group is still searched, but none of its children can match, because
        // isShown also checks every ancestor.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first search in which the first match in child order wins, so with duplicate
            // labels the earlier one is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = label(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the middle of the label, delivered to its window as the screen does. */
    private static void tap(View root, String text) {
        TextView v = label(root, text);
        assertNotNull(text + " not shown", v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre in window coordinates. A view at (100, 200) sized 80x40 is touched at (140, 220).
        // Dispatching from the root lets each parent's hit testing decide who receives the touch.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = v.getRootView();
        // Down and up share downTime t. The up follows 50 ms later, which stays a short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // View posts its click from ACTION_UP, so the looper must run before the results can be
        // seen.
        idle(300);
    }

    private static Rect onScreen(View v) {
        Rect r = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, so this also
        // asserts visibility.
        assertTrue(v.getGlobalVisibleRect(r));
        return r;
    }

    @Test
    public void tappingTheAlarmLabelSetsTheAlarmRing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the dialog a real file under the app's external files directory to set as a ring.
        File ring = new File(activity.getExternalFilesDir(null), "晨光.mp3");
        FileOutputStream out = new FileOutputStream(ring);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        new LocalRingDialog(activity, null, 0, "7", "1", ring.getPath(), "晨光", null, null, null).showDialog();
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "闹钟铃声");
        // the ring is set on a thread of its own
        for (int i = 0; i < 50 && RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void openColourRingDialogNamesTheServiceAndTheRing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OpenRingDialog(activity, 2, null, "星星点灯", null, null).showDialog();
        idle(300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(label(dialog, "开通彩铃"));
        // The ring name passed to the dialog must appear inside this sentence.
        assertNotNull(label(dialog, "开通彩铃后，即可将星星点灯设为你的彩铃"));
    }

    @Test
    public void recommendTabLabelsTurnThePagesAndTheHiddenTabStaysHidden() throws Exception {
        Activity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        idle(1000);
        View root = home.getWindow().getDecorView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
        // The exc_tab view must stay hidden after setup.
        assertFalse(root.findViewById(R.id.exc_tab).isShown());
        // "推荐" leads to page 1 and "栏目" back to page 0. That order also proves a tap can move the
        // pager backwards.
        tap(root, "推荐");
        assertEquals(1, pager.getCurrentItem());
        tap(root, "栏目");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void failedSearchTipShowsOnlyAfterASearch() throws Exception {
        // no server answers here, so the search fails
        String server = System.setProperty("ringdiy.server.url", "http://127.0.0.1:9/");
        Activity search = Robolectric.buildActivity(TextSearchActivity.class).setup().get();
        idle(500);
        View failed = search.findViewById(R.id.search_failed);
        // Before any search the failure view must be hidden.
        assertFalse(failed.isShown());
        ((TextView) search.findViewById(R.id.search_edit)).setText("晨光");
        tap(search.getWindow().getDecorView(), "搜索");
        idle(3000);
        assertTrue(failed.isShown());
        // 1280 px is the display height: 640 dp at xhdpi's factor of 2.
        assertTrue(onScreen(failed).bottom <= 1280);
        assertFalse(search.findViewById(R.id.search_list_view).isShown());
        System.setProperty("ringdiy.server.url", server);
    }

    @Test
    public void ringDetailCommentsGetRoomBelowTheRingInfo() throws Exception {
        Intent intent = new Intent().putExtra("workid", "1007");
        Activity detail = Robolectric.buildActivity(RingDetailActivity.class, intent).setup().get();
        idle(1000);
        View pager = detail.findViewById(R.id.viewpager);
        View info = detail.findViewById(R.id.info_layout);
        // The comment pager must get more height than the info block above it.
        assertTrue(pager.getHeight() > info.getHeight());
    }

    @Test
    public void askRingDetailOpensAndShowsWhyItIsEmpty() throws Exception {
        // Only the presence of the extra is given, as an empty bundle.
        Intent intent = new Intent().putExtra("come_from_seekringtab", new android.os.Bundle());
        Activity detail = Robolectric.buildActivity(SeekRingDetailActivity.class, intent).setup().get();
        idle(3000);
        // no server here: the query fails and its retry text takes the screen
        View retry = label(detail.getWindow().getDecorView(), "加载失败，点击重试");
        assertNotNull(retry);
        // More than 200 px is over 100 dp at xhdpi, far more than one line of text.
        assertTrue(onScreen(retry).height() > 200);
    }

    @Test
    public void permissionScreenFinishesOnceItsThreeRowsAreDone() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.startActivity(launcher);
        // The recorded start is run as a BaseActivity. A later test shows such intents name the
        // screen's class in EXTRA_ACTIVITY_MODE.
        Activity screen = Robolectric.buildActivity(BaseActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        idle(300);
        View root = screen.getWindow().getDecorView();
        tap(root, "允许自启动");
        tap(root, "读取联系人");
        tap(root, "开启悬浮窗");
        // The finish button becomes enabled only after all three rows have been tapped.
        assertTrue(screen.findViewById(com.iflytek.phoneshow.R.id.finishBtn).isEnabled());
    }

    @Test
    public void permissionGuidesLastPageTestsTheCallShow() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity1.startActivity(launcher, 2);
        Activity guide = Robolectric.buildActivity(BaseActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        idle(300);
        // the last page
        ((ViewPager) guide.findViewById(com.iflytek.phoneshow.R.id.myViewPager)).setCurrentItem(5, false);
        idle(1000);
        tap(guide.getWindow().getDecorView(), "测试来电秀");
        Intent test = shadowOf(guide).getNextStartedActivity();
        // The test screen is named through EXTRA_ACTIVITY_MODE, and check_Type must mark a
        // user-started check.
        assertEquals(TestPhoneShowActivity.class.getName(), test.getStringExtra(BaseActivity.EXTRA_ACTIVITY_MODE));
        assertEquals(TestPhoneShowActivity.USER_CHECK, test.getStringExtra("check_Type"));
    }

    @Test
    public void ringShowColumnGetsTheWholePageForItsListOrItsFailure() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Screen info is taken from the activity before the fragment exists, so it is in place
        // when the fragment builds its views.
        MyApplication.getInstance().getScreenInfo(activity);
        RingShowFragment fragment = new RingShowFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("column", new RingShowColumn("003", "最新"));
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists on the following lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the first page's request fails: its failure view stands where the list was
        fragment.onVolleyResponse(null, 275, true, null);
        idle(300);
        View failed = fragment.getView().findViewById(R.id.empty_image);
        assertTrue(failed.isShown());
        // The failure view's parent must be over 1000 px tall, most of the 1280 px screen.
        assertTrue(((View) failed.getParent()).getHeight() > 1000);
    }
}
