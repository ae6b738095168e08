/*
 * Ends a failed download. It closes the progress dialog, clears the item, resets the popup to its
 * select layout, interrupts and drops the download thread, and closes the popup if downloading had
 * started. It then shows a long toast whose text depends on the busy flag.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class ShowBusyOrNetworkToastTask implements Runnable {
    final WebMusicDownloader task;
    final boolean busy;

    ShowBusyOrNetworkToastTask(WebMusicDownloader webmusicdownloader, boolean flag) {
        super();
        task = webmusicdownloader;
        busy = flag;
    }

    @Override
    public final void run() {
        task.dismissDialog();
        // Clearing the item stops ProgressUpdateTask updates and makes FinishLoadingTask skip its
        // callback.
        if (task.currentItem != null)
            task.currentItem = null;
        if (task.dialog != null) {
            task.dialog.setDownloadPaused(false);
            task.dialog.showSelectLayout();
            if (task.downloadThread != null) {
                // Interrupting only signals the thread; it stops as soon as its own code checks
                // the flag.
                task.downloadThread.interrupt();
                task.downloadThread = null;
            }
            // Closes the popup only when downloading had started, after it has been reset to the
            // select layout.
            if (task.downloadStarted)
                task.dialog.dismissPopup();
        }
        // A true flag shows the system-busy message and false shows the network-disabled message.
        if (busy) {
            String message = task.context.getString(R.string.system_busy);
            Toast.makeText(task.context, message, Toast.LENGTH_LONG).show();
        } else {
            String message = task.context.getString(R.string.network_disable_please_check_it);
            Toast.makeText(task.context, message, Toast.LENGTH_LONG).show();
        }
    }
}
