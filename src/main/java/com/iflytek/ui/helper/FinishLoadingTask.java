/*
 * Runs after a download ends. It closes the progress dialog, then either switches the popup to its
 * completed layout or closes it, and finally hands the finished item to the callback.
 */
package com.iflytek.ui.helper;

import android.view.View;

import com.iflytek.control.dialog.RingDownloadPopup;

final class FinishLoadingTask implements Runnable {
    final WebMusicDownloader task;

    FinishLoadingTask(WebMusicDownloader webmusicdownloader) {
        super();
        task = webmusicdownloader;
    }

    @Override
    public final void run() {
        task.dismissDialog();
        // A cancelable task whose popup has a completed layout keeps the popup open on that
        // layout; in every other case with a popup, the popup is dismissed.
        if (task.dialog != null && task.cancelable) {
            RingDownloadPopup popup = task.dialog;
            if (popup.downloadCompleteLayout != null) {
                popup.downloadCompleteLayout.setVisibility(View.VISIBLE);
                popup.downloadProgressLayout.setVisibility(View.GONE);
            } else {
                popup.dismissPopup();
            }
        } else if (task.dialog != null)
            task.dialog.dismissPopup();
        if (task.currentItem != null) {
            // The callback receives the item before currentItem is cleared.
            if (task.callback != null)
                task.callback.execute(task.currentItem);
            // Clearing the item stops further progress updates, because ProgressUpdateTask does
            // nothing while currentItem is null.
            task.currentItem = null;
        }
    }
}
