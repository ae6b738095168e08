/*
 * Reads the flower ranking stored under a fixed cache key into the fragment's cachedResult, then
 * sends message code 100001 to the fragment's handler once the field is set.
 */
package com.iflytek.ui.ringshow;

import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;

final class FlowerRankCacheLoader implements Runnable {
    final RingShowFlowerRankFragment fragment;

    FlowerRankCacheLoader(RingShowFlowerRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        Object cached = CacheForEverHelper.load("key_flower_rank");
        // Any other cached type, or nothing cached, yields null.
        fragment.cachedResult = cached instanceof Q_RingShow_Ranking_Result ? (Q_RingShow_Ranking_Result) cached : null;

        Message message = fragment.mHandler.obtainMessage(100001);
        fragment.mHandler.sendMessage(message);
    }
}
