/*
 * Replaces the owner's splash image cache with a new download task, adds the given image list to
 * it and starts the download.
 */
package com.iflytek.ui;

import com.iflytek.http.SplashImageCacheTask;

import java.util.List;

final class RequestRunnable implements Runnable {

    final BusinessStatusManager owner;
    final List                  list;

    RequestRunnable(BusinessStatusManager owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run() {
        owner.splashImageCache = new SplashImageCacheTask(owner.context);
        owner.splashImageCache.addImages(list);
        owner.splashImageCache.startDownload();
    }

}
