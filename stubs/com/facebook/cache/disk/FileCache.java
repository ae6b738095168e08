// Stand-in for Fresco's com.facebook.cache.disk.FileCache (Fresco cannot run on the JVM): the
// disk cache of downloaded images, one file per source address in a folder of the cache dir.
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileCache {

    private final File dir;

    public FileCache(File dir) {
        this.dir = dir;
    }

    /** The cached file for the key, or null when it was never stored. */
    public BinaryResource getResource(CacheKey key) {
        File file = getFile(key);
        return file.isFile() ? new FileBinaryResource(file) : null;
    }

    /** Where the key's file is (or will be) stored. */
    public File getFile(CacheKey key) {
        return new File(dir, md5(key.getUriString()));
    }

    public void clearAll() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
