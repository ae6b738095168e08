package com.iflytek.ui;

final class ReleaseRunnable implements Runnable {

    final BusinessStatusManager owner;

    ReleaseRunnable(BusinessStatusManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Restarts downloading on the existing cache, so splashImageCache must already be set.
        owner.splashImageCache.startDownload();
    }

}
