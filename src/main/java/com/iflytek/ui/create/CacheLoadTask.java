/*
 * Loads the cached ring link detail for the entity's mRingWorkID and hands it to mUIHandler as a
 * message with what code 200.
 */
package com.iflytek.ui.create;

import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;

final class CacheLoadTask implements Runnable
{
    final CreateRingDetailEntity entity;

    CacheLoadTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        QueryRingWithLinkResult result;
        Message msg;

        result = CacheForEverHelper.loadRingLinkDetail(entity.mRingWorkID);
        // The loaded result goes in as the message object just as the cache returned it, so the
        // handler must cope with whatever comes back.
        msg = entity.mUIHandler.obtainMessage(200, result);
        entity.mUIHandler.sendMessage(msg);
    }
}
