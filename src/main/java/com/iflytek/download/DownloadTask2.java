/*
 * Downloads one item's URL into a ".temp" file beside its target path with a single Volley
 * FileRequest. When it finishes, the file is renamed into the item's save directory, and progress,
 * errors and completion go to the DownloadTaskListener. The constructor builds the request and
 * attaches a LargeFileHandler that shares the same group, item, listener and progress context.
 * FileRequest hands the download to that handler when the server answers 413. Whichever of the two
 * objects finishes the download makes the same listener calls.
 */
package com.iflytek.download;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.download.downloadrequest.DownloadCallback;
import com.iflytek.http.VolleyRequests;
import com.iflytek.ringdiyclient.commonlibrary.log.Logger2;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtil;

import java.io.File;

public final class DownloadTask2 implements Response.ErrorListener, DownloadCallback<File> {
    DownloadItem item;
    String tempFilePath;
    DownloadTaskListener listener;

    long startTime = 0;

    ProgressUpdater context;
    DownloadGroup info;

    FileRequest request;

    boolean active = true;
    /**
     * 是否从临时文件续传
     */
    boolean supportRange = false;

    public DownloadTask2(DownloadGroup group, DownloadItem item, DownloadTaskListener listener, ProgressUpdater context) {
        // Without an item or a URL, every field stays null, and cancel then does nothing because
        // request is null.
        if (item == null || TextUtils.isEmpty(item.mDownloadUrl)) return;

        this.info = group;
        this.item = item;
        this.listener = listener;
        this.context = context;
        // FileRequest writes to this temp path. LargeFileHandler receives the same path on a 413
        // and resumes from the bytes already in the file.
        this.tempFilePath = item.getFilePath() + ".temp";
        this.request = new FileRequest(item.mDownloadUrl, tempFilePath, this, this);
        this.request.setShouldCache(false);
        // Handler that takes over with ranged requests when the server reports the file as too large
        LargeFileHandler handler = new LargeFileHandler();
        handler.info = info;
        handler.item = item;
        handler.listener = listener;
        handler.context = context;
        request.rangeListener = handler;
    }

    public final void cancel() {
        if (request != null) {
            // Request.cancel() stops Volley from delivering a response or an error to this task's
            // callbacks.
            request.cancel();
            VolleyRequests.cancelAllByTag(request);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        item.mDownloadState = 2;
        if (listener != null) listener.onTaskError(info, context);
    }

    @Override
    public final void onFailed() {
        item.mDownloadState = 2;
        if (listener != null) listener.onTaskError(info, context);
    }

    @Override
    public final void onProgress(int received, int total) {
        // Progress that exceeds the reported total is ignored, as is any progress when no listener
        // is set.
        if (received > total || listener == null) return;
        item.updateProgress(total, received);
        listener.onTaskProgress(info, context);
    }

    @Override
    public final void onResponse(File response) {
        if (response == null || !(response instanceof File) || listener == null) return;
        item.mDownloadState = 4;

        // The temp file is moved into mSavePath under mSaveName. A null or empty result reports an
        // error instead of completion.
        File tempFile = FileUtils2.renameToUnique(response, item.mSavePath, item.mSaveName);
        if (tempFile == null || tempFile.length() <= 0) {
            listener.onTaskError(info, context);
        } else {
            long speed = tempFile.length() / (System.currentTimeMillis() - startTime);
            Logger2.getInstance().writeLog(Logger2.errorLabel, Logger2.tag, "url:" + item.mDownloadUrl + " speed:" + speed);
            LogUtil.logError("jdoe", "onResponse: speed:" + speed);
            item.reset();
            listener.onTaskComplete(info, context);
        }
    }

}
