package com.iflytek.phoneshow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.db.DbUtils;
import com.iflytek.phoneshow.db.sqlite.Selector;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ParamsVideo;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Setting a call-show theme leaves it the only one in use; the one before stays in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeHelperTest {

    private static ThemeDetailInfo theme(String uuid) {
        ThemeDetailInfo t = new ThemeDetailInfo();
        t.uuid = uuid;
        t.name = "主题" + uuid;
        return t;
    }

    @Test
    public void settingASecondThemeLeavesOnlyItInUse() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneShowAPI.init(app, PhoneShowAPI.PROCESS_TYPE_OTHERS);
        ThemeHelper.getInstance().settingTheme(theme("a"));
        ThemeHelper.getInstance().settingTheme(theme("b"));

        DbUtils db = DbUtils.create(app, FileConstant.getDbFilePath(), "phoneShow.db", 2, null);
        List<ThemeDetailInfo> inUse = db.findAll(Selector.from(ThemeDetailInfo.class).where("_use", "=", 1));
        assertEquals(1, inUse.size());
        assertEquals("b", inUse.get(0).uuid);
        assertEquals("b", ThemeHelper.getInstance().findUse().uuid);
        ThemeDetailInfo a = db.findFirst(Selector.from(ThemeDetailInfo.class).where("_uuid", "=", "a"));
        assertEquals(0, a.isUse);
        assertEquals(true, ThemeHelper.getInstance().hasHistory("a"));
    }

    /** Pictures picked for a DIY call show that can no longer be read make no theme to set. */
    @Test
    public void unreadablePicturesMakeNoTheme() {
        PhoneShowAPI.init(RuntimeEnvironment.getApplication(), PhoneShowAPI.PROCESS_TYPE_OTHERS);
        List<String> pictures = Arrays.asList("/sdcard/DCIM/gone1.jpg", "/sdcard/DCIM/gone2.jpg");
        assertNull(PhoneShowAPI.createMultiImageToTheme("DIY来电秀", null, pictures.get(0), new ParamsMultiImage(pictures)));
    }

    /** A video picked for a DIY call show that can no longer be read makes no theme to set. */
    @Test
    public void unreadableVideoMakesNoTheme() {
        PhoneShowAPI.init(RuntimeEnvironment.getApplication(), PhoneShowAPI.PROCESS_TYPE_OTHERS);
        assertNull(PhoneShowAPI.createVideoToTheme("DIY来电秀", null, "/sdcard/DCIM/poster.jpg", new ParamsVideo("/sdcard/DCIM/gone.mp4")));
    }
}
