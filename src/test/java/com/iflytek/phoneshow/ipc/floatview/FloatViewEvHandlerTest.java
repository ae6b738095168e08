package com.iflytek.phoneshow.ipc.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        FloatViewEvHandler handler = new FloatViewEvHandler(app, new Handler(Looper.getMainLooper()));

        ThemeHelper.getInstance().closeTheme();
        PhoneShowAlertWindowManager.clearCurrentTopWindow(app, null);
        handler.showFloatView(app, "13812345678", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(PhoneShowAlertWindowManager.getCurrentShowView());

        File picture = new File(app.getFilesDir(), "picture.gif");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", picture);
        ThemeDetailInfo theme = PhoneShowAPI.createSingleImageToTheme("我的来电秀", "", picture.getPath(), picture.getPath());
        ThemeHelper.getInstance().settingTheme(theme);
        handler.showFloatView(app, "13812345678", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ThemeType.SIGNLE_IMAGE, PhoneShowAlertWindowManager.getCurrentShowView().getCurThemeType());
    }
}
