/*
 * Holds process-wide badge (red point) and call-show tab flags in an eagerly created singleton,
 * plus a lazily opened preference store named red_point_config. The visibility setters honour lock
 * counters. While a hide lock is held, the badge stays visible; while a show lock is held, the
 * call-show tab stays visible. Callers take and release locks through the adjust methods and
 * should change visibility only through the setters, so the locks apply.
 */
package com.iflytek.ui.helper;

import com.iflytek.config.ConfigStore;
import com.iflytek.config.PrefConfig;

/**
 * 角标点亮体制帮助类
 */
public final class RedPointHelper {
    private static RedPointHelper instance = new RedPointHelper();

    /**
     * 是否启动动态角标功能
     */
    public boolean redPointEnabled;

    /**
     * 角标类型
     */
    public int redPointType;

    /**
     * 角标库
     */
    public String redPointKey;

    private ConfigStore config;

    /**
     * 来电收到功能是否开启
     */
    public boolean callShowEnabled = false;

    /**
     * 来电秀是否激活
     */
    public boolean callShowActive = false;

    /**
     * 是否需要激活来电秀
     */
    public boolean callShowPending = false;

    /**
     * 角标是否显示
     */
    public boolean redPointVisible = false;

    /**
     * 来电秀tab是否显示
     */
    public boolean callShowVisible = false;

    /**
     * 是否需要下载角标
     */
    public boolean redPointPending = false;

    /**
     * 角标是否激活
     */
    public boolean redPointActive = false;

    /**
     * 求铃问答是否有更新
     */
    public boolean askChanged = false;

    /**
     * Count of holders that keep the badge from being hidden; it never drops below zero.
     */
    public int hideLockCount = 0;

    /**
     * Count of holders that keep the call-show tab visible; it never drops below zero.
     */
    public int showLockCount = 0;

    private RedPointCallback listener = null;

    private RedPointHelper() {
    }

    /**
     * Does nothing; the instance is already built when the class loads.
     */
    public static void initialize() {
    }

    public static RedPointHelper getInstance() {
        return instance;
    }

    /**
     * 设置角标是否显示使用该方法，不要直接赋值
     */
    public final void setRedPointVisible(boolean aFlag) {
        redPointVisible = aFlag;
        if (hideLockCount > 0) { // 存在hide锁定，不允许隐藏
            redPointVisible = true;
        }
    }

    /**
     * 设置来电秀tab是否显示的方法，不要直接赋值
     */
    public final void setCallShowVisible(boolean aFlag) {
        callShowVisible = aFlag;
        if (showLockCount > 0) { // 存在show锁定，不允许隐藏
            callShowVisible = true;
        }
    }

    /**
     * Passing false adds a hide lock; passing true releases one if any is held. Changing the count
     * does not update redPointVisible until setRedPointVisible is called again.
     */
    public final void adjustHideLock(boolean add) {
        if (!add) {
            ++hideLockCount;
        } else if (hideLockCount > 0) {
            --hideLockCount;
        }
    }

    /**
     * Passing true adds a show lock; passing false releases one, stopping at zero. callShowVisible
     * changes only on the next setter call.
     */
    public final void adjustShowLock(boolean add) {
        if (add) {
            ++showLockCount;
        } else if (showLockCount > 0) {
            --showLockCount;
        }
    }

    /**
     * 设置来电秀切换开关不可用
     */
    public final void disableCallShow() {
        getConfig().putBoolean("callshow", Boolean.valueOf(false));
    }

    /**
     * Creates the PrefConfig and opens it on the first call; later calls reuse the same store.
     */
    public final ConfigStore getConfig() {
        if (config == null) {
            config = new PrefConfig();
            config.open("red_point_config");
        }

        return config;
    }

    public interface RedPointCallback {
    }
}
