/*
 * Applies a worker's progress to its notification on this handler's thread: message 0 refreshes
 * the bar while the worker is active, and cancels the notification once the worker has been
 * detached.
 */
package com.iflytek.http.appdownload;

import android.os.Handler;
import android.os.Message;

final class WorkerHandler extends Handler {

    WorkerHandler(DownloadWorker worker) {
        this.owner = worker;
    }

    final DownloadWorker owner;

    @Override
    public final void handleMessage(Message message) {
        // DownloadWorker sends only what 0, right after storing progressPercent.
        if (message.what == 0) {
            if (owner.active) {
                owner.notification.updateProgress(100, owner.progressPercent);
            } else {
                owner.notification.cancelNotification();
            }
        }
    }
}
