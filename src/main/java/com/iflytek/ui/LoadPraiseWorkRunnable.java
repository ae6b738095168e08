/*
 * Restores the praise-work cache from the entry saved under praise_work, so the application ends
 * up with a non-null praiseWork.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.PraiseWork;

final class LoadPraiseWorkRunnable implements Runnable {

    final MyApplication application;

    LoadPraiseWorkRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Object object = CacheForEverHelper.load("praise_work");
        PraiseWork praiseWork = null;
        if (object != null && object instanceof PraiseWork) {
            praiseWork = (PraiseWork) object;
        }

        // An entry with no ids is dropped too, so empty, missing and wrongly typed entries all
        // produce a fresh PraiseWork.
        if (praiseWork != null && praiseWork.mPraiseWorkIds.size() > 0) {
            application.praiseWork = praiseWork;
        } else {
            application.praiseWork = new PraiseWork();
        }

    }

}
