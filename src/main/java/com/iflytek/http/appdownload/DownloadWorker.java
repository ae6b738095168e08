/*
 * Drives one DownloadTask. It runs the download on its own thread through DownloadRunnable and
 * appends buffered bytes to the task's file. It also keeps the notification current and, for the
 * task id kuringapp, broadcasts progress, completion, failure or cancellation. It acts as the
 * FileDownloader's progress, flush, error and completion callback, and reports the outcome to its
 * DownloadListener, which may start the next task. Most errors restart the thread silently, up to
 * ten times, while storage write errors (code 4) fail at once. Progress reaches the notification
 * through WorkerHandler, bound to the looper of the thread that built the worker.
 */
package com.iflytek.http.appdownload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.http.FileDownloader;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public final class DownloadWorker implements FileDownloader.DownloadProgressListener,
        FileDownloader.DownloadCallback, FileDownloader.DownloadErrorListener {

    Context context;
    public DownloadTask task;

    private Thread downloadThread;
    private DownloadListener listener;
    private int notificationId;
    DownloadNotification notification;

    // 下载监听器接口
    public interface DownloadListener {
        void onTaskSuccess(DownloadWorker worker);

        void onTaskFailed(DownloadWorker worker);
    }

    /**
     * Counts progress callbacks: 20 are skipped, then the 21st updates the percentage and resets
     * the counter to 0.
     */
    private int progressCounter = 0; // 进度回调计数器

    /**
     * Cleared by detach. WorkerHandler then cancels rather than updates, so progress messages that
     * arrive late cannot bring the notification back.
     */
    boolean active = true; // 是否仍显示进度通知

    // 处理提示消息的的handler
    private Handler handler = new WorkerHandler(this);
    /**
     * Latest percentage; onProgress writes it on the download thread and WorkerHandler reads it.
     */
    int progressPercent = 0; // 下载百分比

    FileDownloader downloader = null;
    /**
     * Holds downloaded bytes until onFlush appends them to the file. Only restart creates it, so
     * restart must run before the first download.
     */
    ByteArrayOutputStream buffer = null;
    /**
     * Each action name ends in the client's appCode, which keeps these broadcasts distinct per app
     * code.
     */
    public static final String ACTION_PROGRESS = (new StringBuilder()).
            append("com.iflytek.somusic.updatedownloadprogress.").
            append(ClientInfo.getInstance().appCode).toString();
    public static final String ACTION_FAILED = (new StringBuilder()).
            append("com.iflytek.somusicbeta.downloadfailed.").
            append(ClientInfo.getInstance().appCode).toString();
    public static final String ACTION_COMPLETE = (new StringBuilder()).
            append("com.iflytek.somusicbeta.downloadcomplete.").
            append(ClientInfo.getInstance().appCode).toString();
    public static final String ACTION_CANCEL = (new StringBuilder()).
            append("com.iflytek.somusicbeta.downloadcancel.").
            append(ClientInfo.getInstance().appCode).toString();
    public static final String ACTION_INSTALL = "install_apk_"
            + ClientInfo.getInstance().appCode;

    /**
     * Restarts since the last flush; restart and onFlush reset it, so the limit of ten covers
     * consecutive errors with no flush in between.
     */
    private int retryCount = 0; //重复次数

    public DownloadWorker(Context context, DownloadTask task, DownloadListener listener, int notificationId) {
        this.context = context;
        this.task = task;
        this.listener = listener;

        this.notificationId = notificationId;
        this.notification = new DownloadNotification(context, task.appName, notificationId, task.appId);
        DownloadNotification notification = this.notification;

        // Above Honeycomb the layout's remove button gets its own click intent. Older versions
        // hide the button and attach the service intent to the whole notification instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = new Intent(notification.context, KuRingManagerService.class);
            intent.putExtra("rm_appid", notification.appId);
            intent.putExtra("task_type", 2);
            PendingIntent pendingIntent = PendingIntent.getService(notification.context,
                    notification.notificationId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            notification.remoteViews.setOnClickPendingIntent(R.id.removeDownLoadTask, pendingIntent);
        } else {
            notification.remoteViews.setViewVisibility(R.id.removeDownLoadTask, View.GONE);

            notification.serviceIntent = new Intent(notification.context,
                    KuRingManagerService.class);
            PendingIntent contentIntent = PendingIntent.getService(notification.context,
                    notification.notificationId, notification.serviceIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            notification.notification.contentIntent = contentIntent;
        }

        // The queued notification appears as soon as the worker exists, before any download
        // starts.
        notification.postNotification();
    }

    /**
     * 重新开始下载
     */
    public final void restart() {
        // 删除一个可能存在的文件
        File file = new File(task.filePath);
        // Any earlier file is removed because onFlush appends; leftover bytes would otherwise sit
        // in front of the new download.
        if (file.exists()) {
            file.delete();
        }
        buffer = new ByteArrayOutputStream();
        // A new buffer and a zero retry count make restart a full start over; startDownload then
        // launches the thread and sets status 2.
        retryCount = 0;
        startDownload();
    }

    /**
     * 取消下载
     */
    public final void cancel() {
        // If the worker never started, downloader or downloadThread is null and the call throws.
        // The catch lets cancel still close the buffer, delete the file and set status 3.
        try {
            downloader.cancel();
            downloadThread.interrupt();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        closeBuffer();
        // A completed file (status 0) is kept; any partial one is deleted.
        if (task.status != 0) {
            deleteFile();
        }
        task.status = 3;
        // 酷铃app下载进度提示
        if (task.appId.equalsIgnoreCase("kuringapp")) {
            Intent intent = new Intent(ACTION_CANCEL);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 停止显示通知
     */
    public final void detach() {
        active = false;
        notification.cancelNotification();
    }

    /**
     * 开始下载，在新线程中下载
     */
    private void startDownload() {
        // Each call starts a new thread; the retry path in onError calls this again after
        // cancelling the old downloader.
        downloadThread = new Thread(new DownloadRunnable(this));
        downloadThread.start();
        task.status = 2;
        LogUtil.logError("kuyin", "开始下载");
        LogUtil.logError("kuyin", "下载地址：" + task.downloadUrl);
    }

    private void closeBuffer() {
        try {
            if (buffer != null) {
                buffer.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    private void deleteFile() {
        File file = new File(task.filePath);
        if (file.exists()) {
            LogUtil.logError("liangma","删除文件"+task.filePath );
            file.delete();
        }
    }

    @Override
    public final void onProgress(long downloadedBytes) {
        // The first 20 callbacks only count; the 21st computes the percentage below.
        if (progressCounter < 20) // 每20次回调更新一次进度
            progressCounter++;
        else {
            DecimalFormat percentFormat = new DecimalFormat("###");

            // E.g. 2,500,000 of 10,000,000 bytes gives 25. If the downloader reports a length of
            // 0, the double division gives Infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            int percent = (int) ((double) downloadedBytes / downloader.getContentLength() * 100.0D);
            String tmp = percentFormat.format(percent) + "%";

            progressPercent = percent;
            // The notification update is posted to WorkerHandler rather than done here, because
            // this callback runs on the download thread.
            handler.sendEmptyMessage(0);
            progressCounter = 0;
            // 酷铃app下载进度提示
            if (task.appId.equalsIgnoreCase("kuringapp")) {
                Intent progressIntent = new Intent();
                progressIntent.setAction(ACTION_PROGRESS);
                progressIntent.putExtra("progress", percent);
                context.sendBroadcast(progressIntent);
            }
        }
    }

    @Override
    public final void onFlush() {
        // The count is reset at the start of every flush, even one whose write below then fails.
        retryCount = 0;
        String filePath = task.filePath;
        ByteArrayOutputStream baos = buffer;
        FileOutputStream foss = null;
        try {
            // Append mode adds each flushed chunk to the end of the file; the buffer is then reset
            // for the next chunk.
            foss = new FileOutputStream(filePath, true);
            baos.writeTo(foss);
            baos.flush();
            baos.reset();
            baos.close();
            foss.flush();
        } catch(IOException ioe) {
            ioe.printStackTrace();
            if (downloader != null) {
                downloader.cancel();
            }
            // A write failure is reported as error 4, which onError treats as final, with no
            // retry.
            onError(4, ioe.getMessage(), 0);
        } finally {
            FileUtils2.closeOutputStream(foss);
        }
    }

    @Override
    public final void onStart() {
        // nothing to do
    }

    @Override
    public final void onComplete() {
        // Status 0 is set before the listener runs, so the manager sees the task as finished while
        // it starts the next one and opens the installer.
        task.status = 0;
        if (listener != null) {
            listener.onTaskSuccess(this);
        }

        if (task.appId.equalsIgnoreCase("kuringapp")) {
            Intent intent = new Intent(ACTION_COMPLETE);
            context.sendBroadcast(intent);
        }

        DownloadNotification notification2 = notification;
        String tickerText = task.appName + "下载完成";
        notification2.notificationManager.cancel(
                notification2.notificationId);
        long when = System.currentTimeMillis();
        notification2.notification = new Notification(
                R.drawable.icon_small, tickerText, when);
        notification2.notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification2.remoteViews.setViewVisibility(
                R.id.removeDownLoadTask, View.GONE);
        notification2.notification.contentView = notification2.remoteViews;
        Intent intent = new Intent(
                notification2.context, KuRingManagerService.class);
        PendingIntent pendingIntent = PendingIntent.getService(
                notification2.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification2.notification.contentIntent = pendingIntent;
        notification2.remoteViews.setTextViewText(R.id.appName, notification2.title + "下载完成");
        // Passing progress as both value and max fills the bar. If maxProgress is still 0 here,
        // updateProgress replaces this notification with a new "started" one. detach right after
        // cancels whatever was posted and stops further progress updates.
        notification2.updateProgress(notification2.progress, notification2.progress);
        detach();
    }

    @Override
    public final void onError(int errorCode, String message, int requestType) {
        // Code 4 comes from onFlush on a write failure and fails immediately; for kuringapp,
        // ACTION_SDCARD_FULL is broadcast.
        if (4 == errorCode) {
            task.status = -1;

            notification.showFailure("下载失败");

            closeBuffer();
            deleteFile();

            if (listener != null) {
                listener.onTaskFailed(this);
            }
            if (task.appId.equalsIgnoreCase("kuringapp")) {
                Intent intent = new Intent(ACTION_SDCARD_FULL);
                context.sendBroadcast(intent);
            }
        } else {
            // With ten restarts already counted, the next error ends the task: status -1, failure
            // notice, partial file deleted, and the listener told.
            if (retryCount >= 10) {
                task.status = -1;
                notification.showFailure(task.appName + "下载失败");

                closeBuffer();
                deleteFile();

                if (listener != null) {
                    listener.onTaskFailed(this);
                }

                if (task.appId.equalsIgnoreCase("kuringapp")) {
                    Intent intent = new Intent(ACTION_FAILED);
                    context.sendBroadcast(intent);
                }
            } else {
                // The old downloader is cancelled and dropped before startDownload launches a new
                // thread, whose runnable builds a fresh FileDownloader and sets status 2 again.
                retryCount += 1;
                downloader.cancel();
                downloader = null;
                startDownload();
            }
        }
    }

    public static final String ACTION_SDCARD_ERROR = "sdcardError_"
            + ClientInfo.getInstance().appCode;
    public static final String ACTION_SDCARD_FULL = "sdcardfull_"
            + ClientInfo.getInstance().appCode;
}
