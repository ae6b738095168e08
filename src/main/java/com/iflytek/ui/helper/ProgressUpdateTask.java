/*
 * Posted during a download to copy the current item's byte counts into the popup's progress bar
 * and percentage text.
 */
package com.iflytek.ui.helper;

import com.iflytek.control.dialog.RingDownloadPopup;

final class ProgressUpdateTask implements Runnable {
    final WebMusicDownloader task;

    ProgressUpdateTask(WebMusicDownloader webmusicdownloader) {
        super();
        task = webmusicdownloader;
    }

    @Override
    public final void run() {
        // Skips all work once the item has been cleared, which the finish and failure tasks do.
        if (task.dialog != null && task.currentItem != null) {
            RingDownloadPopup popup = task.dialog;
            int currentDownloadingSize = task.currentItem.getCurrentDownloadingSize();
            int fileLength = task.currentItem.getFileLength();
            // The max is set before the progress so the bar scales to this file's length.
            popup.progressBar.setMax(fileLength);
            popup.progressBar.setProgress(currentDownloadingSize);
            // computed in long so large files do not overflow the percentage
            String percent = fileLength <= 0 ? "0%" : (int) ((long) currentDownloadingSize * 100 / fileLength) + "%";
            if (popup.progressText != null) {
                popup.progressText.setText(percent);
            }
        }
    }
}
