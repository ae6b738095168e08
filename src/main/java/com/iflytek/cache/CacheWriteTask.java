/*
 * Runnable that passes one key, one Serializable value and an expiry in seconds to method a of the
 * held object. Any Throwable thrown there, Errors included, is logged with the key and printed, so
 * it never escapes run.
 */
package com.iflytek.cache;

import com.iflytek.utility.LogUtil;

import org.a.a.a;

import java.io.Serializable;

/**
 * 缓存写入任务
 *
 */
public final class CacheWriteTask implements Runnable {
    private final String key;
    private final Serializable value;
    private final int expireSeconds;
    private final a cache;

    public CacheWriteTask(final String key, final Serializable value, final int maxAgeInSec,
                          final a cache) {
        this.key = key;
        this.value = value;
        this.expireSeconds = maxAgeInSec;
        this.cache = cache;
    }

    @Override
    public final void run() {
        try {
            cache.a(key, value, this.expireSeconds);
        } catch (Throwable e) {
            LogUtil.logError("devlog", "存储" + this.key + "失败");
            e.printStackTrace();
        }

    }
}
