/*
 * Drives FloatViewEvHandler on Robolectric's paused main looper to check which call-show window an
 * incoming call opens, if any. Each test first initializes PhoneShowAPI. It then sets or closes
 * the theme in use through ThemeHelper and clears the top window held by
 * PhoneShowAlertWindowManager before calling showFloatView, because that current view is shared
 * state that outlives a single call. The window comes from messages posted to the main looper, so
 * nothing shows until the test advances the looper clock with idleFor and then reads
 * getCurrentShowView.
 */
package com.iflytek.phoneshow.ipc.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.type.ThemeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** An incoming call opens the call-show window with the theme in use, and none without one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatViewEvHandlerTest {

    @Test
    public void incomingCallShowsTheThemeInUseOnlyWhenThereIsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneShowAPI.init(app, PhoneShowAPI.PROCESS_TYPE_OTHERS);
        // The handler posts its work to the main looper, so none of it runs until the test idles
        // that looper.
        FloatViewEvHandler handler = new FloatViewEvHandler(app, new Handler(Looper.getMainLooper()));

        // Closing the theme and clearing the top window make the no-theme case independent of
        // whatever an earlier test left in place.
        ThemeHelper.getInstance().closeTheme();
        PhoneShowAlertWindowManager.clearCurrentTopWindow(app, null);
        handler.showFloatView(app, "13812345678", null);
        // Four seconds of looper time lets any delayed show step run; with no theme in use, the
        // current view must still be null afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(PhoneShowAlertWindowManager.getCurrentShowView());

        File picture = new File(app.getFilesDir(), "picture.gif");
        // An 8x8 RGB image written as a GIF gives the theme a real, readable file, which serves as
        // both its picture path and its preview path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", picture);
        ThemeDetailInfo theme = PhoneShowAPI.createSingleImageToTheme("我的来电秀", "", picture.getPath(), picture.getPath());
        ThemeHelper.getInstance().settingTheme(theme);
        // The theme is now the one in use, so the same call must open a window whose theme type is
        // single image.
        handler.showFloatView(app, "13812345678", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ThemeType.SIGNLE_IMAGE, PhoneShowAlertWindowManager.getCurrentShowView().getCurThemeType());
    }

    /** A second call (call waiting) arriving before the first window opens: that window still shows the first caller. */
    @Test
    public void firstWindowShowsFirstCallerWhenASecondCallFollows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneShowAPI.init(app, PhoneShowAPI.PROCESS_TYPE_OTHERS);
        File picture = new File(app.getFilesDir(), "picture.gif");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", picture);
        // A single-image theme is set before anything else, so that both calls have a theme to
        // show.
        ThemeHelper.getInstance().settingTheme(PhoneShowAPI.createSingleImageToTheme("我的来电秀", "", picture.getPath(), picture.getPath()));
        PhoneShowAlertWindowManager.clearCurrentTopWindow(app, null);
        FloatViewEvHandler handler = new FloatViewEvHandler(app, new Handler(Looper.getMainLooper()));

        handler.showFloatView(app, "13800000001", null);
        // Only 100 ms pass before the second call, so it arrives while the first window's show
        // step is still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        handler.showFloatView(app, "13900000002", null);
        // runs between the first window (500 ms after the first call) and the second one
        final boolean[] firstShowsFirstCaller = new boolean[1];
        // The delay is counted from 100 ms after the first call, so the check lands at 550 ms,
        // past the 500 ms at which the first window opens; the one-element array lets the
        // anonymous Runnable hand its result out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The expected text is the first number grouped 3-4-4, not the second caller's.
                firstShowsFirstCaller[0] = CallerLocationTest.shows(PhoneShowAlertWindowManager.getCurrentShowView(), "138 0000 0001");
            }
        }, 450);
        // One second runs the posted check and every pending show step; the assertion reads the
        // value captured at that moment, not the window left at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(firstShowsFirstCaller[0]);
    }
}
