/*
 * Reads the cached category result from permanent cache storage into the application's
 * categoryList field, replacing its previous value.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

final class LoadCategoryRunnable implements Runnable {

    final MyApplication application;

    LoadCategoryRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        application.categoryList = CacheForEverHelper.loadCategoryResult();
    }

}
