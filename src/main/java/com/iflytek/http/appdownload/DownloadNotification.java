/*
 * Builds and posts the ongoing status-bar notification for one app download, using a custom
 * RemoteViews layout with the app name, a progress bar and a remove button. The constructor
 * prepares a "queued" notification but does not post it; the owning worker posts it. The first
 * updateProgress call replaces it with a "started" notification, and each later call refreshes the
 * bar. showFailure swaps it for a failure notice the user can dismiss. Tapping any of these starts
 * KuRingManagerService.
 */
package com.iflytek.http.appdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;

public final class DownloadNotification {

    /**
     * Last progress value shown; package-private so the worker can reuse it when marking
     * completion.
     */
    int progress = 0;
    /**
     * Zero until the first updateProgress call, which is how that call knows to build the
     * "started" notification; afterwards it holds the last max passed in.
     */
    private int maxProgress = 0;

    /**
     * Serves both as the NotificationManager id and as the request code of the failure
     * PendingIntent, so each download keeps its own notification and intent.
     */
    public int notificationId = 0;

    public String appId;
    public String title;
    public Context context;
    public NotificationManager notificationManager;
    public RemoteViews remoteViews;
    public Notification notification;
    public int downloadedBytes;
    public int totalBytes;
    public int pendingCount = 0;

    public DownloadNotification(Context context, String title, int notificationId, String appid) {
        this.notificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        this.context = context;
        this.title = title;
        this.downloadedBytes = 0;
        this.totalBytes = 0;
        this.notificationId = notificationId;
        this.appId = appid;
        this.remoteViews = new RemoteViews(this.context.getPackageName(),
                R.layout.notification_item_layout);
        this.remoteViews.setTextViewText(R.id.appName, title);
        // A max of 0 with progress 0 shows an empty bar until updateProgress sets real values.
        this.remoteViews.setProgressBar(R.id.appDownLoadProgress, 0, 0, false);
        this.remoteViews.setImageViewResource(R.id.removeDownLoadTask,
                R.drawable.btn_del_noti);
        String contentTitle = this.title + "加入下载队列";
        long when = System.currentTimeMillis();
        this.notification = new Notification(R.drawable.icon_small, contentTitle,
                when);
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while it is queued
        // or downloading.
        this.notification.flags = Notification.FLAG_ONGOING_EVENT;
        this.notification.contentView = this.remoteViews;
        Intent intent = new Intent(this.context,
                KuRingManagerService.class);
        PendingIntent pendingIntent = PendingIntent.getService(
                this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.notification.contentIntent = pendingIntent;
    }

    public final void updateProgress(int progress, int max) {
        // Runs on the first call, and again on any call that follows one passing max 0. The new
        // Notification reuses the same remoteViews, so text and click handlers set earlier remain.
        if (this.maxProgress == 0) {
            String tickerText = this.title + "开始下载";
            long when = System.currentTimeMillis();
            this.notification = new Notification(R.drawable.icon_small, tickerText, when);
            this.notification.flags = Notification.FLAG_ONGOING_EVENT;
            this.notification.contentView = this.remoteViews;
            Intent intent = new Intent(this.context, KuRingManagerService.class);
            PendingIntent pendingIntent = PendingIntent.getService(
                    this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.notification.contentIntent = pendingIntent;
        }
        this.progress = progress;
        this.maxProgress = max;
        // The progress goes onto the shared remoteViews through contentView, and the notification
        // is then re-posted under the same id to refresh it.
        this.notification.contentView.setProgressBar(
                R.id.appDownLoadProgress, progress, max, false);
        postNotification();
    }

    public final void showFailure(CharSequence text) {
        // The ongoing notification is cancelled first, so the replacement under the same id is a
        // fresh one that auto-cancels when tapped.
        this.notificationManager.cancel(this.notificationId);
        long when = System.currentTimeMillis();
        this.notification = new Notification(R.drawable.icon_small, text,
                when);
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        // With the remove button hidden, tapping the whole notification sends the service rm_appid
        // with task_type 2 instead.
        this.remoteViews.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
        this.notification.contentView = this.remoteViews;
        Intent intent = new Intent(this.context, KuRingManagerService.class);
        intent.putExtra("rm_appid", this.appId);
        intent.putExtra("task_type", 2);
        PendingIntent pendingIntent = PendingIntent.getService(
                this.context, this.notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        this.notification.contentIntent = pendingIntent;
        this.remoteViews.setTextViewText(R.id.appName, this.title + "下载失败");
        postNotification();
    }

    public final void postNotification() {
        this.notificationManager.notify(this.notificationId, this.notification);
    }

    public final void cancelNotification() {
        this.notificationManager.cancel(this.notificationId);
    }

    /**
     * Set by DownloadWorker on older platforms and used there as the notification's content
     * intent.
     */
    Intent serviceIntent = null;
}
