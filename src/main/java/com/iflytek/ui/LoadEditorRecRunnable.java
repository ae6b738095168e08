/*
 * Loads the cached editor recommendation result into the application's firstPageResult field,
 * replacing whatever it held before.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

final class LoadEditorRecRunnable implements Runnable {

    final MyApplication application;

    LoadEditorRecRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        application.firstPageResult = CacheForEverHelper.loadEditorRecResult();
    }

}
