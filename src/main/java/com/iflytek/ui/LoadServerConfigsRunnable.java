/*
 * Loads the cached server configuration entries into the application's configs field, replacing
 * whatever value it held before.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

final class LoadServerConfigsRunnable implements Runnable {

    final MyApplication application;

    LoadServerConfigsRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        application.configs = CacheForEverHelper.loadServerConfigs();
    }

}
