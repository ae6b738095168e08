/*
 * Writes the application's current praiseWork to permanent cache storage, which is the same save
 * as message 5 in AppMessageHandler.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

final class SavePraiseWorkRunnable implements Runnable {

    final MyApplication application;

    SavePraiseWorkRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        CacheForEverHelper.savePraiseWork(application.praiseWork);
    }

}
