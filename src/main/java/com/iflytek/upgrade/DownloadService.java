/*
 * Downloads the upgrade apk on a background thread and reports progress through a status-bar
 * notification and broadcasts. onCreate listens for media eject and share, deletes any old file at
 * apkPath, creates the byte buffer and starts a DownloadRunnable; the FileDownloader then calls
 * back into this service. Each onFlush appends the buffered bytes to apkPath and clears the retry
 * count. onProgress updates the notification and broadcasts a percentage. onError either stops for
 * good or restarts the thread, up to 10 consecutive times. The static downloadUrl and apkPath must
 * be set before the thread reads them.
 */
package com.iflytek.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.http.FileDownloader;
import com.iflytek.share.R;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 下载更新包
 *
 */
public class DownloadService extends Service implements FileDownloader.DownloadProgressListener,
FileDownloader.DownloadCallback, FileDownloader.DownloadErrorListener {

    /**
     * Created by DownloadRunnable, set to null by onError before a retry, and replaced by the next
     * thread.
     */
    FileDownloader downloader = null;

    // SD卡弹出或共享时的广播
    private final BroadcastReceiver mediaReceiver = new MediaReceiver(this);

    /**
     * Holds downloaded bytes between flushes and is shared across retries; closing a
     * ByteArrayOutputStream has no effect, so it still accepts bytes after onFlush closes it.
     */
    ByteArrayOutputStream buffer = null;

    /**
     * Counts restarts since the last successful flush; onError stops retrying once it reaches 10.
     */
    private int retryCount = 0;

    public static String downloadUrl;
    public static String apkPath = "/sdcard/ringdiy.apk";
    /**
     * Each action name ends with the client's app code, so every app code gets its own set of
     * actions.
     */
    public static final String ACTION_UPDATE_PROGRESS = "com.iflytek.somusic.updatedownloadprogress."
            + ClientInfo.getInstance().appCode;
    public static final String ACTION_DOWNLOAD_FAILED = "com.iflytek.somusicbeta.downloadfailed."
            + ClientInfo.getInstance().appCode;
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.iflytek.somusicbeta.downloadcomplete."
            + ClientInfo.getInstance().appCode;
    public static final String ACTION_INSTALL_APK = "install_apk_"
            + ClientInfo.getInstance().appCode;
    public static final String ACTION_SDCARD_ERROR = "sdcardError_"
            + ClientInfo.getInstance().appCode;
    public static final String ACTION_SDCARD_FULL = "sdcardfull_"
            + ClientInfo.getInstance().appCode;
    /**
     * True from onCreate until completion, a final error or onDestroy.
     */
    public static boolean running = false;

    /**
     * Never changed from true, so onComplete only broadcasts and does not open the installer
     * itself.
     */
    private static boolean silentInstall = true;

    boolean resumeEnabled = true;

    // 状态栏通知
    private NotificationManager notificationManager;
    private Notification notification;
    private Intent apkInstallIntent;
    private PendingIntent contentIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, intentFilter);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Initial notification target; onProgress replaces it with an installer intent for the apk
        // when progress reaches 100%.
        apkInstallIntent = new Intent(this, DownloadService.class);

        apkInstallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        contentIntent = PendingIntent.getActivity(this, 0, apkInstallIntent, 0);

        running = true;

        if (apkPath == null) {
            apkPath = "/sdcard/ringdiy.apk";
        }

        // delete existing apk
        File f = new File(apkPath);
        if (f.exists()) {
            f.delete();
        }

        buffer = new ByteArrayOutputStream();
        retryCount = 0;
        super.onCreate();
        // The notification shows 0% before the download thread starts.
        this.showNotification("0%");
        startDownloadThread();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     *
     * 显示通知栏消息
     */
    private void showNotification(String result) {
        LogUtil.logError("+++++++++result+++++++++++", result);
        long when = System.currentTimeMillis();

        // The notification is created once and reused, so each update replaces the same id-0
        // entry.
        if (notification == null) {
            notification = new Notification(android.R.drawable.stat_notify_chat, "", when);
        }

        notification.setLatestEventInfo(this, getString(R.string.app_name), result, contentIntent);
        notificationManager.notify(0, notification);
        LogUtil.logError(">>>>>result", ">>>>>result" + result);
    }

    private Thread downloadThread;

    private void startDownloadThread() {
        // Retries also come through here, each with a new thread, so downloadThread always holds
        // the latest one.
        downloadThread = new Thread(new DownloadRunnable(this));

        downloadThread.start();
        LogUtil.logInfo("kuyin", "\u66f4\u65b0\u8f6f\u4ef6\u4e0b\u8f7d\u5730\u5740\uff1a" + downloadUrl);
    }

    @Override
    public void onDestroy() {
        running = false;

        try {
            // The Throwable catch also covers a null downloader, for example between a retry
            // clearing it and the new thread setting it.
            downloader.cancel();
            downloadThread.stop();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        unregisterReceiver(mediaReceiver);
        super.onDestroy();
    }

    @Override
    public final void onFlush() {
        retryCount = 0;

        if (apkPath == null) {
            apkPath = "/sdcard/ringdiy.apk";
        }

        FileOutputStream fos = null;
        try {
            // Append mode makes each flush add to the bytes already written by earlier flushes.
            fos = new FileOutputStream(apkPath, true);
            buffer.writeTo(fos);
            buffer.flush();
            // Emptying the buffer keeps the next flush from writing the same bytes again.
            buffer.reset();
            buffer.close();
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure cancels the download and is reported as error 4, the same code as a
            // full card, so it is not retried.
            downloader.cancel();
            onError(4, e.getMessage(), 0);
        } finally {
            FileUtils2.closeOutputStream(fos);
        }
    }

    @Override
    public final void onStart() {
        LogUtil.logInfo("DownloadService", "onStart");
    }

    @Override
    public final void onProgress(long savedBytes) {

        LogUtil.logError("+++++++savedBytes+++++++", String.valueOf(savedBytes));
        LogUtil.logError("+++++++ContentLength+++++++", "" + downloader.getContentLength());
        DecimalFormat df = new DecimalFormat("###");
        long contentLenght = downloader.getContentLength();
        // For example, 5,000,000 of 20,000,000 bytes gives 0.25 * 100 = 25; the cast truncates, so
        // 100 only appears once savedBytes reaches the content length. A content length of 0 makes
        // the division infinite or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        int value = (int) (((double) savedBytes / contentLenght) * 100);
        LogUtil.logError("+++++++value++++++++++", String.valueOf(value));
        LogUtil.logError("zhaoliu", String.valueOf(contentLenght));
        String result = df.format(value) + "%";
        // At 100% the notification target becomes an installer view of the apk file.
        if (value == 100) {

            if (apkInstallIntent != null) {
                apkInstallIntent = null;
            }

            apkInstallIntent = new Intent();
            File f = new File(apkPath);

            apkInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkInstallIntent.setAction(Intent.ACTION_VIEW);
            apkInstallIntent.setDataAndType(Uri.fromFile(f),
                    "application/vnd.android.package-archive");

            contentIntent = PendingIntent.getActivity(this, 0, apkInstallIntent, 0);
        }

        int updateTicksUse;
        updateTicksUse = 10;

        // Throttles the notification: after an update, the next 10 calls only count, and the 11th
        // updates and resets the counter. A value of 100 always updates.
        if (progressTicks < updateTicksUse) {
            progressTicks++;

            if (value == 100) {
                showNotification(result);
            }
        }
        else {
            showNotification(result);
            progressTicks = 0;
        }

        // The progress broadcast goes out on every call, without throttling.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_PROGRESS);
        intent.putExtra("progress", value);
        sendBroadcast(intent);
    }

    private int progressTicks = 0;

    @Override
    public final void onError(int error, String failedURL, int resumePoint) {
        LogUtil.logError("DownloadService", "onError");

        // Error 4, from a full card or a failed write in onFlush, ends the download immediately
        // without retrying.
        if (4 == error) {
            running = false;
            closeBuffer();
            notificationManager.cancel(0);
            sendBroadcast(new Intent(ACTION_SDCARD_FULL));
        }
        else if (retryCount >= 10) {
            running = false;
            closeBuffer();

            notificationManager.cancel(0);
            sendBroadcast(new Intent(ACTION_DOWNLOAD_FAILED));
        }
        else {
            // Retrying discards the downloader and starts a new thread; the buffer is kept, and
            // the new runnable again passes the file's current length.
            retryCount++;
            downloader.cancel();
            downloader = null;
            startDownloadThread();
        }
    }

    @Override
    public final void onComplete() {
        LogUtil.logInfo("DownloadService", "onComplete");

        running = false;
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
        // The extra keyed by ACTION_INSTALL_APK carries the silentInstall flag to receivers.
        intent.putExtra(ACTION_INSTALL_APK, silentInstall);
        sendBroadcast(intent);

        if (!silentInstall) {
            Intent apkInstallIntent = new Intent();
            apkInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkInstallIntent.setAction(Intent.ACTION_VIEW);
            apkInstallIntent.setDataAndType(Uri.fromFile(new File(apkPath)),
                    "application/vnd.android.package-archive");
            startActivity(apkInstallIntent);
        }
    }

    private void closeBuffer() {
        try {
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
