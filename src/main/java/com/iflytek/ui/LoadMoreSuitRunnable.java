package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

final class LoadMoreSuitRunnable implements Runnable {

    final MyApplication application;

    LoadMoreSuitRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        // Loads the cached more-suit data into the application and stores it as returned.
        application.moreSuit = CacheForEverHelper.loadMoreSuit();
    }

}
