/*
 * Loads the cached home column resources into the application's colRes field, replacing whatever
 * value it held before.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

final class LoadHomeColResRunnable implements Runnable {

    final MyApplication application;

    LoadHomeColResRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        application.colRes = CacheForEverHelper.loadHomeColRes();
    }

}
