package com.iflytek.ui.ringshow;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;

// Loads the cached ranking columns and then notifies the UI handler.
final class CacheLoadRunnable implements Runnable
{
    /**
     * Owner view entity; run() writes its columns field and posts to its mUIHandler.
     */
    final RingShowSquareViewEntity activity;
    
    CacheLoadRunnable(RingShowSquareViewEntity entity)
    {
        this.activity = entity;
    }
    
    @Override
    public void run() {
        Object obj = CacheForEverHelper.load("key_ringshow_cloumn");
        // A missing entry or an object of another type gives null, which overwrites any columns
        // already set.
        Q_rw_ranklist_Result result = (obj != null) && obj instanceof Q_rw_ranklist_Result ? (Q_rw_ranklist_Result)obj : null;
        this.activity.columns = result;
        // Sent even when the result is null, 500 ms later, so the handler must handle null columns.
        this.activity.mUIHandler.sendMessageDelayed(this.activity.mUIHandler.obtainMessage(1503), 500L);
    }
}
