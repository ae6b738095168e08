/*
 * Sets up the call-show library with a one-image theme built from a generated GIF, and makes it
 * the current theme. An incoming-call event is then sent to FloatViewEvHandler, which runs on the
 * main looper. After the background lookup fills in the city and the looper is advanced, the test
 * walks the shown window's views looking for the city and operator text.
 */
package com.iflytek.phoneshow.ipc.floatview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.services.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The call-show window of an incoming call shows where the number is from (res/raw/telno.7z). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallerLocationTest {

    @Test
    public void incomingNumberShowsItsCityAndOperator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneShowAPI.init(app, PhoneShowAPI.PROCESS_TYPE_OTHERS);
        File picture = new File(app.getFilesDir(), "picture.gif");
        // An 8×8 RGB image is written as a real GIF file in the app's files folder, so the theme
        // has an existing picture path for both of its image arguments.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", picture);
        ThemeDetailInfo theme = PhoneShowAPI.createSingleImageToTheme("我的来电秀", "", picture.getPath(), picture.getPath());
        ThemeHelper.getInstance().settingTheme(theme);
        // Clears any window left on top before the call is shown.
        PhoneShowAlertWindowManager.clearCurrentTopWindow(app, null);

        FloatViewEvHandler handler = new FloatViewEvHandler(app, new Handler(Looper.getMainLooper()));
        handler.showFloatView(app, "13800000002", null);
        // the lookup runs in the background; the window opens 500 ms after the call with what it found
        for (int i = 0; i < 200 && handler.event.getCity() == null; i++) {
            Thread.sleep(20);
        }
        // Robolectric holds main-looper tasks until the clock moves. Moving it 1 s runs the window
        // opening that is due 500 ms after the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // City and operator are expected joined in a single TextView, for example "北京" and "中国移动"
        // shown as "北京中国移动".
        boolean shown = shows(PhoneShowAlertWindowManager.getCurrentShowView(), "北京中国移动");
        assertTrue(shown);
    }

    /**
     * Searches depth first through the view tree and returns true at the first TextView whose text
     * equals the given string. A null view fails both instanceof checks and returns false.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
