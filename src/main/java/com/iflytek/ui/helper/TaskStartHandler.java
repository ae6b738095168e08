/*
 * Finishes the dialog phase of a music download task: it closes both dialogs, drops the progress
 * dialog reference, hands the item to the task's callback, and then clears the item.
 */
package com.iflytek.ui.helper;

final class TaskStartHandler implements Runnable {
    final MusicDownloadTask task;

    TaskStartHandler(MusicDownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        this.task.dismissDialog();
        if (this.task.progressDialog != null) {
            this.task.progressDialog.dismissDialog();
            MusicDownloadTask.clearProgressDialog(this.task);
        }
        if (this.task.item != null) {
            if (this.task.callback != null) {
                // The callback receives the item before clearItem runs, and only when both exist.
                this.task.callback.execute(this.task.item);
            }
            MusicDownloadTask.clearItem(this.task);
        }
    }
}
