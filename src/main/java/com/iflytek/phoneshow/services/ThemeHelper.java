/*
 * Stores theme records in the ThemeDetailInfo table through one shared DbUtils handle and keeps
 * the in-use theme cached in curSettingTheme. settingTheme calls closeTheme to clear the in-use
 * flag on every row, saves the new theme as in use and as history, posts a statistics event and
 * may start CallShowService2. findUse() reloads the cache from the database, findUse(uuid) answers
 * from it, and closeTheme empties it. When the handle is null, every method returns null, false or
 * nothing. Query errors are printed, and errors from writes and deletes are dropped.
 */
package com.iflytek.phoneshow.services;

import android.content.ContentValues;
import android.content.Context;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.db.DbUtils;
import com.iflytek.phoneshow.db.sqlite.Selector;
import com.iflytek.phoneshow.db.sqlite.WhereBuilder;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.DbHelper;
import com.iflytek.phoneshow.utils.LengthUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明 用户应用主题管理
 */
public class ThemeHelper {
    /**
     * Shared instance; getInstance replaces it whenever its dbUtils is null.
     */
    private static ThemeHelper mThemeHelper;

    /**
     * Each method checks this for null first and returns early, so callers get null, false or no
     * change instead of an exception.
     */
    private final DbUtils dbUtils;

    public ThemeHelper() {
        // Needs the application context from PhoneShowAPI at construction time.
        dbUtils = DbHelper.getInstance(PhoneShowAPI.getApplicationContext()).getDb();
    }

    public static ThemeHelper getInstance() {
        // Checks twice, outside and inside the class lock, so threads racing here build at most
        // one replacement; an instance holding a null handle is rebuilt on the next call.
        if (mThemeHelper == null || mThemeHelper.dbUtils == null) {
            synchronized (ThemeHelper.class) {
                if (mThemeHelper == null || mThemeHelper.dbUtils == null) {
                    mThemeHelper = new ThemeHelper();
                }
            }
        }
        return mThemeHelper;
    }

    /**
     * Theme last set or last found in use; null after closeTheme, or when findUse finds no row.
     */
    private ThemeDetailInfo curSettingTheme;

    /**
     * 获取正在使用的主题信息
     *
     * @return
     */
    public ThemeDetailInfo findUse() {
        ThemeDetailInfo themeInfo = null;
        if (dbUtils == null) {
            return null;
        }
        try {
            // Takes the first row whose _use column equals 1.
            themeInfo = dbUtils.findFirst(Selector.from(ThemeDetailInfo.class).where("_use", "=", 1));
            // Assigned even when the query returns null, which clears a stale cache.
            return curSettingTheme = themeInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the cached value is returned unchanged.
        return curSettingTheme;
    }

    /**
     * 根据UUID获取主题.
     *
     * @param uuid
     * @return
     */
    public ThemeDetailInfo findThemeByUUID(final String uuid) {
        ThemeDetailInfo themeInfo = null;
        if (dbUtils == null) {
            return null;
        }
        try {
            // Exact match on _uuid; null is returned on no match or on an exception.
            themeInfo = dbUtils.findFirst(Selector.from(ThemeDetailInfo.class).where("_uuid", "=", uuid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themeInfo;
    }

    /**
     * 关闭当前使用中的主题
     */
    public void closeTheme() {
        final ContentValues values = new ContentValues();
        values.put("_use", 0);
        if (dbUtils == null) {
            return;
        }
        try {
            // Raw SQL update on the ThemeDetailTab table: every row with _use equal to 1 gets 0.
            dbUtils.getDatabase().update("ThemeDetailTab", values, "_use=?", new String[] {
                "1"
            });
            // The cache is cleared only when the update did not throw; exceptions are dropped
            // silently.
            curSettingTheme = null;
        } catch (Exception e) {
        }
    }

    /**
     * Time of the previous settingTheme call in ms. Starting at 0 means the first call always
     * passes the one-minute check.
     */
    private long lastSettingTime = 0;

    public void settingTheme(final ThemeDetailInfo theme) {
        // The flags are set on the caller's object, so the caller sees them even if saving later
        // fails.
        theme.isUse = ThemeDetailInfo.STATE_TRUE;
        try {

            Context context = PhoneShowAPI.getApplicationContext();
            if (context != null) {
                AppTools.tipUserContactPermission(context);
                AppPreferences ap = AppPreferences.instance(context);
                ap.getBoolean("is_help_shown", false);
            }

            theme.isHistory = ThemeDetailInfo.STATE_TRUE;
            // Sets the _createTime value that the history queries order on.
            theme.createTime = System.currentTimeMillis();
            // Must run before the save; after it, the update would also reset the new row's _use
            // to 0.
            closeTheme();// 先关闭原来保存主题
            if (dbUtils != null) {
                dbUtils.saveOrUpdate(theme);
            }

            // 统计相关.
            PhoneShowAPI.EventStatistics eventStatistics = null;
            final Map<String, Object> map = new HashMap<>();
            map.put("extra_theme_name", theme.name);
            map.put("extra_theme_name", theme.name);
            map.put("extra_theme_uuid", theme.uuid);

            map.put("set_theme_loc", theme.fromWhere);

            // Reported type is 2 for a custom theme and 1 otherwise.
            map.put("extra_theme_type", theme.isCustom == ThemeDetailInfo.STATE_TRUE ? 2 : 1);
            eventStatistics = new PhoneShowAPI.EventStatistics("action_phone_show_setting_theme", map);
            EventBusManager.getEventBusInstance().post(eventStatistics);

            // 如果上次设置和这次设置的时间小于1分钟的话，就不启动服务了。
            if (System.currentTimeMillis() - lastSettingTime > 1000 * 60 * 1) {
                // Runs only if more than 60000 ms passed since the previous call; calls at t=0 and
                // t=30000 start the service once.
                CallShowService2.startService(PhoneShowAPI.getApplicationContext());
            }
            // Updated even when the service was skipped, so calls that keep coming under a minute
            // apart never start it again.
            lastSettingTime = System.currentTimeMillis();

            // Reached only if no earlier step threw.
            curSettingTheme = theme;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定UUID的正在使用的主题.
     *
     * @param uuid
     * @return
     */
    public ThemeDetailInfo findUse(final String uuid) {
        ThemeDetailInfo theme = null;
        if (curSettingTheme == null) {
            // Loads the in-use row into the cache when it is empty.
            findUse();
        }
        if (curSettingTheme != null) {
            // Returns the cached theme only when its uuid equals the argument; a cached null uuid
            // never matches.
            if (curSettingTheme.uuid != null && curSettingTheme.uuid.equals(uuid)) {
                theme = curSettingTheme;
            }
        }
        return theme;
    }

    /**
     * 获取第一个本地主题.
     *
     * @return
     */
    public ThemeDetailInfo findFirst() {
        ThemeDetailInfo theme = null;
        if (dbUtils == null) {
            return theme;
        }
        try {
            // No filter or ordering is given, so the row returned is whatever the database yields
            // first.
            theme = dbUtils.findFirst(ThemeDetailInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }

    /**
     * 获取历史本地设置.
     *
     * @return
     */
    public List<ThemeDetailInfo> findHistoryAll() {
        List<ThemeDetailInfo> theme = null;
        if (dbUtils == null) {
            return theme;
        }
        try {
            // Rows flagged as history, ordered on _createTime.
            theme = dbUtils.findAll(Selector.from(ThemeDetailInfo.class).where("_isHistory", "=", ThemeDetailInfo.STATE_TRUE).orderBy("_createTime", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }

    /**
     * 是否有历史设置主题.
     *
     * @param uuid
     * @return
     */
    public boolean hasHistory(final String uuid) {
        boolean hasHistory = false;
        if (dbUtils == null) {
            return hasHistory;
        }
        try {
            List<ThemeDetailInfo> theme = dbUtils.findAll(Selector.from(ThemeDetailInfo.class).where("_isHistory", "=", ThemeDetailInfo.STATE_TRUE).and("_uuid", "=", uuid)
                    .orderBy("_createTime", true));
            // True when the history rows for this uuid are not empty.
            hasHistory = !LengthUtils.isEmpty(theme) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasHistory;
    }

    /**
     * 查询用户自建历史设置
     *
     * @return
     */
    public List<ThemeDetailInfo> findHistoryCustomAll() {
        List<ThemeDetailInfo> theme = null;

        if (dbUtils == null) {
            return theme;
        }
        try {
            // Rows that are both history and custom, ordered like findHistoryAll.
            theme = dbUtils.findAll(Selector.from(ThemeDetailInfo.class).where("_isHistory", "=", ThemeDetailInfo.STATE_TRUE).and("_custom", "=", ThemeDetailInfo.STATE_TRUE)
                    .orderBy("_createTime", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }

    /**
     * 清空历史设置
     */
    public void clearHistory() {
        if (dbUtils == null) {
            return;
        }
        try {
            // Deletes every row not in use, whether flagged as history or not; the in-use row
            // stays.
            dbUtils.delete(ThemeDetailInfo.class, WhereBuilder.b("_use", "!=", "1"));
        } catch (Exception e) {
        }
    }

    /**
     * 清空自定义历史设置
     */
    public void clearCustomHistory() {
        if (dbUtils == null) {
            return;
        }
        try {
            // Same rule as clearHistory, limited to custom rows.
            dbUtils.delete(ThemeDetailInfo.class, WhereBuilder.b("_use", "!=", "1").and("_custom", "=", ThemeDetailInfo.STATE_TRUE));
        } catch (Exception e) {
        }
    }
}
