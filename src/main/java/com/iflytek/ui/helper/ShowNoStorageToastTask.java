/*
 * Ends a download when storage runs short: the same reset as the other failure tasks (dialog,
 * item, popup layout, download thread), followed by a short sd_no_storage_tips toast.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class ShowNoStorageToastTask implements Runnable {
    final WebMusicDownloader task;

    ShowNoStorageToastTask(WebMusicDownloader webmusicdownloader) {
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
        Toast.makeText(task.context, task.context.getString(R.string.sd_no_storage_tips), Toast.LENGTH_SHORT).show();
    }
}
