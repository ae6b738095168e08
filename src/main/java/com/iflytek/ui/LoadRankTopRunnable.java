/*
 * Loads the cached top ranking data into the application's rankTop field, replacing whatever value
 * it held before.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

final class LoadRankTopRunnable implements Runnable {

    final MyApplication application;

    LoadRankTopRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        application.rankTop = CacheForEverHelper.loadRankTop();
    }

}
