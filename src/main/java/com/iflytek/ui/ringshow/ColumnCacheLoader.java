/*
 * Loads the cached ranking for the fragment's current column into its cachedResult field, then
 * posts message code 100003 to the fragment's handler, so the message is delivered only after that
 * field is written.
 */
package com.iflytek.ui.ringshow;

import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;

final class ColumnCacheLoader implements Runnable {
    final RingShowFragment fragment;

    ColumnCacheLoader(RingShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

// 加载缓存的数据
        if (fragment.column != null) {

            Object cached = CacheForEverHelper.load("key_ringshowcolumn_result_" + fragment.column.id);
            fragment.cachedResult = cached instanceof Q_RingShow_Ranking_Result ? (Q_RingShow_Ranking_Result) cached : null;
        }

        // Sent even when column is null, in which case cachedResult is left unchanged.
        Message message = fragment.mHandler.obtainMessage(100003);
        message.sendToTarget();
    }
}
