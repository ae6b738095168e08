package com.iflytek.http.protocol.ttstemplate;

import android.app.Activity;

import com.iflytek.cache.CacheForEverHelper;

/**
 * Loads the cached TTS templates and hands them to the UI thread.
 */
final class TTSTemplateLoadRunnable implements Runnable {

    final TTSTemplatePresenter presenter;

    TTSTemplateLoadRunnable(TTSTemplatePresenter presenter_) {
        presenter = presenter_;
    }

    /**
     * The cache is read on the calling thread, and delivery is posted to the UI thread.
     * presenter.context must be an Activity, or the cast fails.
     */
    public final void run() {
        TTSTemplateResult result = CacheForEverHelper.loadTtsTemplates();
        // Handoff to main thread
        ((Activity) presenter.context).runOnUiThread(new TTSTemplateDeliverRunnable(this, result));
    }
}
