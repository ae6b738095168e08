/*
 * Compresses and decompresses whole in-memory byte buffers in the gzip format from java.util.zip.
 * Each method copies the input's bytes into a ByteArrayInputStream and pumps them through a gzip
 * stream in fixed-size chunks. It collects the result in a new ByteArrayOutputStream and returns
 * that. The input buffer is only read, never changed.
 */
package com.iflytek.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
    /**
     * Feeds the input to a GZIPOutputStream over a fresh buffer, 3072 bytes per chunk. An
     * IOException is printed and swallowed, so the caller gets whatever bytes were written so far
     * instead of an exception.
     */
    public static final ByteArrayOutputStream compress(ByteArrayOutputStream inputStream) {
            ByteArrayInputStream byteArrayInputStream = null;
            GZIPOutputStream gzipOutputStream = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byteArrayInputStream = new ByteArrayInputStream(inputStream.toByteArray());
                gzipOutputStream = new GZIPOutputStream(outputStream);
            byte[] buffer = new byte[3072];
                while (true) {
                    int n;
                    if ((n = byteArrayInputStream.read(buffer)) == -1) break;
                    gzipOutputStream.write(buffer, 0, n);
                }
                // finish writes the remaining deflated data and the gzip trailer; without it the
                // returned bytes would not form a complete gzip stream.
                gzipOutputStream.finish();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeInputStream(byteArrayInputStream);
            FileUtils2.closeOutputStream(gzipOutputStream);
            // Closing a ByteArrayOutputStream has no effect, so the returned buffer is still
            // readable after this close.
            FileUtils2.closeOutputStream(outputStream);
        }
            return outputStream;
    }

    /**
     * Inflates the input in chunks of 102400 bytes into a fresh buffer. An IOException, for
     * example from bytes that do not start with a gzip header, is printed and then rethrown to the
     * caller.
     */
    public static final ByteArrayOutputStream decompress(ByteArrayOutputStream inputStream) throws IOException {
            GZIPInputStream gzipInputStream = null;
            ByteArrayInputStream byteArrayInputStream = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byteArrayInputStream = new ByteArrayInputStream(inputStream.toByteArray());
                gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buffer = new byte[102400];
                int n;
                while (true) {
                    if ((n = gzipInputStream.read(buffer)) == -1) break;
                    outputStream.write(buffer, 0, n);
                }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            FileUtils2.closeInputStream(byteArrayInputStream);
            FileUtils2.closeInputStream(gzipInputStream);
        }
        return outputStream;
    }
}
