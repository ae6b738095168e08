package com.iflytek.download.downloadrequest;

import com.android.volley.m;

/**
 * Adds progress and failure hooks to m.b. FileRequest calls onProgress at most every 300 ms.
 */
public interface DownloadCallback<T> extends m.b {
    /**
     * 上传/下载 网络进度回调
     */
    void onProgress(int received, int total);

    /**
     * 下载失败回调
     */
    void onFailed();
}
