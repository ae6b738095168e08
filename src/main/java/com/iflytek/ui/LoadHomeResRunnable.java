/*
 * Reads the object cached under key_kuring_tab and stores it in homeResResult only if it is a
 * QueryHomeResResult.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;

final class LoadHomeResRunnable implements Runnable {

    final MyApplication application;

    LoadHomeResRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Object object = CacheForEverHelper.load("key_kuring_tab");
        QueryHomeResResult homeResult = null;

        if (object != null && object instanceof QueryHomeResResult) {
            homeResult = (QueryHomeResResult) object;
        }

        // A missing or wrongly typed entry sets the field to null rather than keeping the old
        // value.
        application.homeResResult = homeResult;
    }

}
