/*
 * Runs when a download fails: it hides the download view, resets the download state to 0, shows
 * the failure toast and leaves the page.
 */
package com.iflytek.ui.ringshow.fragment;

import com.iflytek.ringdiyclient.R;

/**
 * 下载失败Runnable
 */
final class DownloadFailRunnable implements Runnable {
    private final RingshowPhoneshowFragment fragment;

    DownloadFailRunnable(RingshowPhoneshowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showDownloadView(false);
        fragment.downloadState = 0;
        fragment.toast(fragment.getString(R.string.ringhsow_phoneshow_download_fail));
        fragment.exitPage();
    }
}
