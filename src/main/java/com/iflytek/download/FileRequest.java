/*
 * Issues a GET (Volley method 0) for a URL, writes the whole body into the file at path, creating
 * parent directories through StoragePaths, and delivers that file to a DownloadCallback. A 200
 * reply replaces the file and a 206 reply appends to it, so ranged requests can grow one file
 * piece by piece. parseNetworkResponse runs the stream hooks in the order start, data, end.
 * Progress goes to the callback during the data step, and deliverResponse then sends either the
 * file or a failure. A 413 error is handed to rangeListener instead of being treated as a plain
 * failure.
 */
package com.iflytek.download;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.download.downloadrequest.DownloadCallback;
import com.iflytek.download.downloadrequest.DownloadRequestListener;
import com.iflytek.download.downloadrequest.RangeDownloadListener;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.NumberUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Writes the response body into the file at path through its DownloadRequestListener hooks, and
 * the parsed result is that file.
 */
final class FileRequest extends Request<File> implements DownloadRequestListener {
    /**
     * Set by onStreamStart and returned by parseNetworkResponse as the success result.
     */
    File file = null;
    BufferedOutputStream outputStream = null;
    /**
     * Receives the URL, this request's path and the full size when the server answers 413.
     */
    RangeDownloadListener rangeListener;
    /**
     * 请求头，为空时用 Volley 默认值
     */
    Map<String, String> headers;

    private String path;
    private DownloadCallback<File> callback;

    /**
     * Bytes written so far. On a resumed start this includes the bytes already in the file, and it
     * is reported as the received count.
     */
    private int downloaded = 0;
    private long lastProgressTime = 0;
    /**
     * Length of the file before a resumed write. It is added to total so that progress covers the
     * whole file.
     */
    private long baseOffset = 0;

    public FileRequest(String url, String path, DownloadCallback<File> callback, Response.ErrorListener listener) {
        super(0, url, listener);
        this.path = path;
        this.callback = callback;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected final void deliverResponse(File response) {
        if (callback != null) {
            if (response != null) callback.onResponse(response);
            else callback.onFailed();
        }
    }

    @Override
    protected final Response<File> parseNetworkResponse(NetworkResponse response) {
        Response<File> result;

        if (200 == response.statusCode || 206 == response.statusCode) {
            // Volley has read the whole body; it goes to the file here, a 206 reply appending.
            onStreamStart(206 == response.statusCode);
            // The body arrives as one chunk, so num and total are both its length. Because
            // lastProgressTime starts at 0, this single call always reports progress.
            int code = onStreamData(response.data, response.data.length, response.data.length);
            onStreamEnd();
            if (code != 200) {
                return Response.error(new VolleyError("写入文件失败..."));
            }
            // If onStreamStart could not create the file, nothing was written, and the empty or
            // absent file fails here.
            if (file == null || file.length() == 0) {
                return Response.error(new VolleyError("下载开始时未创建文件或文件创建失败..."));
            }
            result = Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            result = Response.error(new VolleyError("未处理的返回结果..."));
        }
        return result;
    }

    /**
     * Volley reports a 413 reply as an error: the download is handed to rangeListener, with the
     * Content-Length header as the full size, and this request is cancelled.
     */
    @Override
    protected final VolleyError parseNetworkError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && 413 == response.statusCode) {
            if (rangeListener != null && response.headers != null)
                rangeListener.startLoad(getUrl(), path, NumberUtils.parseLong(response.headers.get("Content-Length")));
            // Cancelling keeps Volley from also delivering this request's error to its listener,
            // since the range handler now carries the download.
            cancel();
            return new VolleyError("目标文件过大，使用分片下载...");
        }
        return error;
    }

    @Override
    public final void onStreamStart(boolean resume) {
        try {
            file = new File(path);
            if (StoragePaths.ensureDir(file.getParent())) {
                if (resume) {
                    if (!file.exists()) file.createNewFile();
                    // Example: an existing 1000-byte file and a 500-byte body give baseOffset
                    // 1000, then downloaded 1500 and progress (1500, 1500).
                    baseOffset = downloaded = (int) file.length();
                    outputStream = new BufferedOutputStream(new FileOutputStream(file, true));
                } else {
                    // A 200 reply starts from an empty file, discarding any earlier partial data.
                    if (file.exists()) file.delete();
                    file.createNewFile();
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                }
            } else if (callback != null) {
                // When the directory cannot be made, outputStream stays null. onStreamData then
                // writes nothing but still returns 200, and the length check afterwards reports
                // the error.
                callback.onFailed();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int onStreamData(byte[] data, long num, long total) {
        int code;
        try {
            if (outputStream != null) {
                outputStream.write(data, 0, (int) num);
                outputStream.flush();
            }
            downloaded += num;
            if (callback != null && System.currentTimeMillis() - lastProgressTime > 300) {
                callback.onProgress(downloaded, (int)(baseOffset + total));
                lastProgressTime = System.currentTimeMillis();
            }
            code = 200;
        } catch (IOException e) {
            e.printStackTrace();
            // A result of 100 makes parseNetworkResponse return a write error.
            code = 100;
        }
        return code;
    }

    @Override
    public final void onStreamEnd() {
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
