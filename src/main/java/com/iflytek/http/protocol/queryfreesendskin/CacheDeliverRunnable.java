package com.iflytek.http.protocol.queryfreesendskin;

/**
 * Carries a cached theme result onto the UI thread and hands it to the loader's listener as a
 * completed first page.
 */
final class CacheDeliverRunnable implements Runnable {
    final CacheReadRunnable reader;
    final FreeSendThemeResult result;
    CacheDeliverRunnable(final CacheReadRunnable r, final FreeSendThemeResult rlt) {
        this.reader = r;
        this.result = rlt;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, not when it was posted, so a listener cleared
        // in between gets nothing.
        if (reader.loader.listener != null) {
            reader.loader.listener.onThemeRequestComplte(result);
        }
    }
}
