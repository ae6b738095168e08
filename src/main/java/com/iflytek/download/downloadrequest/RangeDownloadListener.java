package com.iflytek.download.downloadrequest;

/**
 * Takes over a download that the server refused as a whole (HTTP 413) and loads it in ranges.
 */
public interface RangeDownloadListener {
    /**
     * @param url       file url
     * @param path      file to append the ranges to
     * @param totalSize full file size
     */
    void startLoad(String url, String path, long totalSize);
}
