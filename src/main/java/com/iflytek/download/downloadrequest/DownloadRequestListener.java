package com.iflytek.download.downloadrequest;

/**
 * Receives a download's body: onStreamStart before the first bytes, onStreamData for each chunk,
 * onStreamEnd after the last. FileRequest implements it and writes the chunks to its file.
 */
public interface DownloadRequestListener {
    /**
     * @param resume true for a partial (206) reply, whose bytes are appended to the file
     */
    void onStreamStart(boolean resume);

    /**
     * @return 200 when the chunk was handled, 100 when writing failed
     */
    int onStreamData(byte[] data, long num, long total);

    void onStreamEnd();
}
