/*
 * Body of a worker's download thread. It creates a fresh FileDownloader and flags whether the
 * current network is mobile. It then registers the worker as progress, error and completion
 * listener and starts the download into the worker's buffer.
 */
package com.iflytek.http.appdownload;

import com.iflytek.http.FileDownloader;
import com.iflytek.utility.NetworkTypes;

final class DownloadRunnable implements Runnable {

    DownloadRunnable(DownloadWorker worker) {
        owner = worker;
    }

    final DownloadWorker owner;

    @Override
    public final void run() {
        owner.downloader = new FileDownloader(owner.context);
        String type = NetworkTypes.getNetworkName(owner.context);
        // A null network name is treated as Wifi. Any other name, compared case-insensitively
        // after trimming, counts as mobile and makes mobileNetwork true.
        if (!"Wifi".equalsIgnoreCase((type == null ? "Wifi" : type)
                .trim())) {
            type = null;
        } else {
            type = "Wifi";
        }
        boolean bool;
        if (type != null) {
            bool = false;
        } else {
            bool = true;
        }
        owner.downloader.mobileNetwork = bool;
        owner.downloader.progressListener = owner;
        owner.downloader.errorListener = owner;
        owner.downloader.useBuffer = true;
        // The download runs on this background thread, with the worker as callback and
        // owner.buffer as the byte sink that onFlush later writes to the file.
        owner.downloader.download(owner.task.downloadUrl, owner.buffer, owner);
    }
}
