/*
 * Runnable that reads the cached act-detail result for the entity's actId from the persistent
 * cache, stores it on the entity and signals the UI handler with message 1503. A blank actId skips
 * both the read and the message.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Act_Result;
import com.iflytek.utility.StringUtils;

final class ActDetailCacheLoader implements Runnable {
    final RingShowActDetailViewEntity1 entity;

    ActDetailCacheLoader(RingShowActDetailViewEntity1 entity) {
        this.entity = entity;
    }

    @Override
    public void run() {
        if (StringUtils.isNotBlank(entity.actId)) {
            String key = String.format("key_ringshow_actdetail_%s", entity.actId);
            Object cache = CacheForEverHelper.load(key);
            // A cache miss or an object of any other type leaves actResult null.
            entity.actResult = cache != null && cache instanceof Q_RingShow_Act_Result ? (Q_RingShow_Act_Result) cache :
                    null;
            entity.mUIHandler.obtainMessage(1503).sendToTarget();
        }
    }
}
