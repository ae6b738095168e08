/*
 * Ends a download after a storage check fails: the same reset as the other failure tasks (dialog,
 * item, popup layout, download thread), followed by a short please_check_sd toast.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class ShowCheckSdToastTask implements Runnable {
    final WebMusicDownloader task;

    ShowCheckSdToastTask(WebMusicDownloader webmusicdownloader) {
        super();
        task = webmusicdownloader;
    }

    @Override
    public final void run() {
        task.dismissDialog();
        if (task.currentItem != null)
            task.currentItem = null;
        if (task.dialog != null) {
            task.dialog.setDownloadPaused(false);
            task.dialog.showSelectLayout();
            // Interrupting only signals the thread; nulling the field releases this downloader's
            // reference to it.
            if (task.downloadThread != null) {
                task.downloadThread.interrupt();
                task.downloadThread = null;
            }
            if (task.downloadStarted)
                task.dialog.dismissPopup();
        }
        // The toast is shown whether or not a popup existed.
        Toast.makeText(task.context, task.context.getString(R.string.please_check_sd), Toast.LENGTH_SHORT).show();
    }
}
