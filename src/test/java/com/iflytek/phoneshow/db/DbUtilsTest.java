/*
 * Stores a theme record through DbUtils in a database under a temporary folder, saves it a second
 * time with a changed name, and reads it back. Reads by the _uuid column show the update replaced
 * the row. Reads by the _use column show the flag was stored.
 */
package com.iflytek.phoneshow.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.phoneshow.db.sqlite.Selector;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A call-show theme record goes into the theme table and comes back by its uuid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void themeIsSavedAndReadBackByUuidOnceForItsKey() throws Exception {
        // The database file phoneShow.db is made at version 2 inside the JUnit temporary folder,
        // so nothing is left between runs.
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), dir.getRoot().getPath(), "phoneShow.db", 2, null);
        ThemeDetailInfo theme = new ThemeDetailInfo();
        theme.uuid = "u-1";
        theme.name = "星空";
        // 5000000000 is above the int limit of 2147483647, so reading it back checks the column
        // keeps the full long.
        theme.useCount = 5000000000L;
        theme.isUse = 1;
        db.saveOrUpdate(theme);
        // Saved again with the same uuid. The findAll size of 1 below shows this second save
        // updated the row instead of adding one.
        theme.name = "海浪";
        db.saveOrUpdate(theme);

        ThemeDetailInfo back = db.findFirst(Selector.from(ThemeDetailInfo.class).where("_uuid", "=", "u-1"));
        assertEquals("海浪", back.name);
        assertEquals(5000000000L, back.useCount);
        assertEquals(1, back.isUse);
        assertEquals(1, db.findAll(ThemeDetailInfo.class).size());
        // findFirst returns an untyped record here, so it is cast before its uuid is read.
        assertEquals("u-1", ((ThemeDetailInfo) db.findFirst(Selector.from(ThemeDetailInfo.class).where("_use", "=", 1))).uuid);
    }
}
