/*
 * Applies one download progress update: it makes sure the bar's maximum is 100, shows the download
 * view, sets state 1 (downloading) and sets the percentage.
 */
package com.iflytek.ui.ringshow.fragment;

import com.iflytek.utility.LogUtil;

/**
 * 下载进度更新Runnable
 */
final class DownloadProgressRunnable implements Runnable {
    private final RingshowPhoneshowFragment fragment;
    private final long aFrom;
    private final long aTo;

    DownloadProgressRunnable(RingshowPhoneshowFragment fragment, long aFrom, long aTo) {
        this.fragment = fragment;
        this.aFrom = aFrom;
        this.aTo = aTo;
    }

    @Override
    public void run() {
        if (fragment.downloadProgressBar.getMax() != 100) {
            fragment.downloadProgressBar.setMax(100);
        }
        fragment.showDownloadView(true);
        fragment.downloadState = 1;
        // Multiplying before dividing keeps the percentage from rounding down to zero: 512 of 2048
        // bytes gives 51200 / 2048 = 25.
        int progress = (int) (this.aFrom * 100L / this.aTo);
        fragment.updateProgress(progress);
        LogUtil.logError("RingshowPhoneshowFragment", "download progress = " + progress);
    }
}
