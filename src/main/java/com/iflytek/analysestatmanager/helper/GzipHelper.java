/*
 * Gzip-compresses the bytes held in one in-memory stream into a new stream, copying them through a
 * 3072-byte buffer.
 */
package com.iflytek.analysestatmanager.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipHelper {
    public final static ByteArrayOutputStream compress(ByteArrayOutputStream out) {
        ByteArrayOutputStream rout = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(rout);
            byte[] buf = new byte[3072];
            int count;
            while ((count = in.read(buf)) != -1) {
                gos.write(buf, 0, count);
            }
            // finish writes the gzip trailer; without it the output is not a complete gzip stream.
            gos.finish();
        } catch (IOException e) {
            // On an IO error the partly written stream is still returned, not null.
            e.printStackTrace();
        }finally {
            try {
                in.close();
                if (null != gos) {
                    gos.close();
                }
                // Closing a ByteArrayOutputStream has no effect, so its bytes stay readable after
                // return.
                rout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rout;
    }
}
