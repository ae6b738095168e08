/*
 * Looks up the audio cache directory and hands it to the application's clearTempFiles. When no
 * directory path is known, the step is skipped.
 */
package com.iflytek.ui;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

final class LoadCacheDirRunnable implements Runnable {

    final MyApplication application;

    LoadCacheDirRunnable(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        String audioCacheDir = StoragePaths.getInstance().getAudioCacheDir();
        if (audioCacheDir != null) {
            File cacheDir = new File(audioCacheDir);
            MyApplication.clearTempFiles(application, cacheDir);
        }
    }

}
