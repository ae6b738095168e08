/*
 * Loads the cached DIY themes and DIY activity results into the application's diyTheme and
 * diyActResult fields, one after the other.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

final class LoadDiyThemesRunnable implements Runnable {

    final MyApplication application;

    LoadDiyThemesRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        application.diyTheme = CacheForEverHelper.loadDiyThemes();
        application.diyActResult = CacheForEverHelper.loadDiyActs();
    }

}
