package com.iflytek.download.downloadrequest;

import com.android.volley.Response;

/**
 * Adds progress and failure hooks to Response.Listener. FileRequest calls onProgress at most every 300 ms.
 */
public interface DownloadCallback<T> extends Response.Listener<T> {
    /**
     * 上传/下载 网络进度回调
     */
    void onProgress(int received, int total);

    /**
     * 下载失败回调
     */
    void onFailed();
}
