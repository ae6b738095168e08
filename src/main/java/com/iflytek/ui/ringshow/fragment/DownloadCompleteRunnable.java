/*
 * Runs when a download finishes. It fills the progress bar, hides the download view and resets the
 * fragment's download state. If the downloaded ring file exists, it is handed to the fragment.
 * Otherwise the phone show is applied when there is a download item, and the page is left.
 */
package com.iflytek.ui.ringshow.fragment;

import com.iflytek.utility.RingFileUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 下载完成Runnable
 */
final class DownloadCompleteRunnable implements Runnable {
    private final RingshowPhoneshowFragment fragment;

    DownloadCompleteRunnable(RingshowPhoneshowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateProgress(100);
        fragment.showDownloadView(false);
        // Zero means no download is in progress; the progress runnable sets it to 1 while
        // downloading.
        fragment.downloadState = 0;
        // If the file exists it is set up and the page stays open. Any other path applies the
        // phone show where possible and then exits.
        if (fragment.downloadItem != null) {
            if (fragment.ringResItem != null) {
                String filePath = fragment.downloadItem.getRingFile();
                if (StringUtils.isNotBlank(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // The display name passed with the file is built from the ring item's
                        // title, singer and resolved ring URL.
                        fragment.setRingFile(file,
                                fragment.ringResItem == null ? null
                                        : RingFileUtils.buildFileName(
                                        fragment.ringResItem.getTitle(),
                                        fragment.ringResItem.mSinger,
                                        RingFileUtils.resolveRingUrl(fragment.ringResItem)));
                        return;
                    }
                }
                // Reached when the ring path is blank or the file is missing, so the phone show is
                // applied with the ring flag cleared.
                fragment.hasRingResSet = false;
            }
            fragment.applyPhoneShow(fragment.getDownloadedImages());
        }
        fragment.exitPage();
    }
}
