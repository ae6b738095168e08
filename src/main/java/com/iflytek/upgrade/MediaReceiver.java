/*
 * Reacts to any broadcast it receives by ending the upgrade download. It clears the running flag,
 * cancels the downloader, cancels notification 0, broadcasts the SD card error action and stops
 * the service.
 */
package com.iflytek.upgrade;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.utility.LogUtil;

/**
 * SD卡弹出或共享时停止升级包下载，并广播SD卡错误
 */
final class MediaReceiver extends BroadcastReceiver {

    /**
     * The service whose downloader, notification and lifecycle this receiver ends.
     */
    final DownloadService service;

    MediaReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil.logError("DownloadService", "SD card action: " + intent.getAction());
        DownloadService.running = false;
        if (service.downloader != null) {
            service.downloader.cancel();
        }
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(0);
        }
        service.sendBroadcast(new Intent(DownloadService.ACTION_SDCARD_ERROR));
        service.stopSelf();
    }
}
