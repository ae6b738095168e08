/*
 * Takes over a download that FileRequest received as a 413 and fetches it into the same temp file
 * as consecutive 512 KiB Range requests. Each piece is a FileRequest whose 206 reply is appended
 * to the file. startLoad resumes from the file's current length, and onProgress moves loadedSize
 * to the file's length after each piece. onResponse then requests the next piece until lastPiece
 * is set, at which point the file is renamed into the item's save location and the listener is
 * told of completion. An error on any piece ends the chain and is reported to the listener.
 */
package com.iflytek.download;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.download.downloadrequest.DownloadCallback;
import com.iflytek.download.downloadrequest.RangeDownloadListener;
import com.iflytek.http.VolleyRequests;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a file piece by piece with ranged requests.
 */
public final class LargeFileHandler implements Response.ErrorListener, DownloadCallback<File>, RangeDownloadListener {
    DownloadItem item;
    DownloadTaskListener listener;

    ProgressUpdater context;
    DownloadGroup info;

    /**
     * 已下载大小
     */
    private long loadedSize = 0;
    /**
     * 是否最后一个分片请求
     */
    boolean lastPiece = false;
    /**
     * 末尾
     */
    private long totalSize;
    private String url;
    private String path;

    @Override
    public final void startLoad(String url, String path, long totalSize) {
        File file = new File(path);
        // Bytes already in the temp file are kept, and the first range starts right after them.
        loadedSize = file.exists() ? file.length() : 0;

        this.url = url;
        this.path = path;
        this.totalSize = totalSize;

        loadNextPiece();
    }

    /**
     * Sends one piece at a time. The next piece is requested only from onResponse, after the
     * previous piece succeeds.
     */
    private void loadNextPiece() {
        // When nothing remains, no request is sent and the listener is not called.
        if (loadedSize < totalSize) {
            long pieceSize = 1024 * 512;
            // Example: a totalSize of 1,200,000 gives the ranges 0-524287 and 524288-1048575, then
            // a last piece of 151,424 bytes covering 1048576-1199999.
            if ((totalSize - loadedSize) > pieceSize) {
                lastPiece = false;
            } else {
                lastPiece = true;
                pieceSize = totalSize - loadedSize;
            }
            FileRequest request = new FileRequest(url, path, this, this);
            request.setShouldCache(false);
            Map<String, String> headers = new HashMap<>();
            // For example, the first piece sends "bytes=0-524287".
            headers.put("RANGE", "bytes=" + loadedSize + "-" + (loadedSize + pieceSize - 1));
            request.headers = headers;
            VolleyRequests.addRequest(request);
        } else {
            LogUtil.logError("FileTooLongHandler", "loadFileByPiece: load complete...");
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
        if (listener != null) {
            // The received count already includes the bytes loaded before the current piece.
            item.updateProgress(totalSize, received);
            listener.onTaskProgress(info, context);
        }
        LogUtil.logError("FileTooLongHandler", "onDownloadProgress: ");
        // total is the file's length after the appended piece, so the next range starts right
        // after it. Each new FileRequest reports progress once before its response is delivered,
        // so this runs before onResponse.
        loadedSize = total;
    }

    @Override
    public final void onResponse(File response) {
        // Pieces before the last only trigger the next request. Nothing is renamed until the final
        // piece arrives.
        if (!lastPiece) {
            loadNextPiece();
        } else {
            if (response != null && response instanceof File && listener != null) {
                item.mDownloadState = 4;

                File tempFile = FileUtils2.renameToUnique(response, item.mSavePath, item.mSaveName);
                if (tempFile == null || tempFile.length() <= 0) {
                    listener.onTaskError(info, context);
                } else {
                    item.reset();
                    listener.onTaskComplete(info, context);
                }
            }
            LogUtil.logError("FileTooLongHandler", "onResponse: load complete...");
        }
    }
}
