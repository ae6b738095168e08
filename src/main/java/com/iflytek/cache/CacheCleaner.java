/*
 * Keeps the audio cache directory in a FileDiskCache capped at 50 MB with a trim interval of 1.
 * deleteCache does nothing until a constructed CacheCleaner is stored in the static instance. When
 * the path lies under the cache directory, it touches the path relative to that directory.
 */
package com.iflytek.cache;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileDiskCache;

import java.io.File;

public final class CacheCleaner {
    /**
     * 缓存上限
     */
    private static final long CLEANER_LIMIT = 50 * 1024 * 1024;
    public static CacheCleaner instance;
    /**
     * 缓存路径
     */
    private final String cachePath;
    private final FileDiskCache diskCache;

    public CacheCleaner() {
        StoragePaths.getInstance();
        cachePath = StoragePaths.getAudioCacheDir();
        diskCache = new FileDiskCache(new File(cachePath));
        diskCache.sizeLimit = CLEANER_LIMIT;
        diskCache.trimInterval = 1;
    }

    public static final void deleteCache(String filepath) {
        if (instance == null || filepath == null || instance.diskCache == null) {
            return;
        }
        String cachePath = instance.cachePath;
        if (filepath.startsWith(cachePath)) {
            // Plain prefix arithmetic: with cachePath "/c/" and filepath "/c/a.mp3" the name is
            // "a.mp3". Without a trailing separator on cachePath, the name keeps its leading "/".
            String fileName = filepath.substring(cachePath.length());
            instance.diskCache.touch(fileName);
        }
    }
}
