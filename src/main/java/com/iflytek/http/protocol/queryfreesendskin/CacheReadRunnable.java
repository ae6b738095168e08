/*
 * Reads the stored theme list from the persistent cache and either hands it to the UI thread or
 * falls back to a network load.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import android.app.Activity;

import com.iflytek.cache.CacheForEverHelper;

final class CacheReadRunnable implements Runnable {
    final FreeSendThemeLoader loader;
    CacheReadRunnable(final FreeSendThemeLoader l) {
        this.loader = l;
    }

    @Override
    public final void run() {
        FreeSendThemeResult result = null;
        Object cacheFreeSendThemes = CacheForEverHelper.load("key_freesend_themes");
        if (cacheFreeSendThemes != null && cacheFreeSendThemes instanceof FreeSendThemeResult) {
            result = (FreeSendThemeResult) cacheFreeSendThemes;
        }
        if (result != null) {
            // Delivery needs an Activity context to reach the UI thread; with any other context a
            // cached result is found but never delivered.
            if (loader.context instanceof Activity) {
                ((Activity) loader.context).runOnUiThread(new CacheDeliverRunnable(this, result));
            }
        } else {
            // A cache miss, or a stored object of another type, starts the network request for the
            // first page from the thread running this reader.
            loader.loadThemes(false);
        }
    }
}
