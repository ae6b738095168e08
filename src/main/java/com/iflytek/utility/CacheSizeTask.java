/*
 * Runs on the cache's executor to measure the total file size and the free space away from the
 * caller's thread, then stores both values while holding the cache's lock.
 */
package com.iflytek.utility;

/**
 * 计算cache的大小，完成后将结果赋值给属性
 * 
 */
final class CacheSizeTask implements Runnable {

    final FileDiskCache cache;

    CacheSizeTask(FileDiskCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        final FileDiskCache localCache = cache;
        // calculate size.
        final long size = localCache.calculateSize();
        final long freeSpace = localCache.getAvailableSpace();
        synchronized (localCache) {
            localCache.cacheSize = size;
            localCache.freeSpace = freeSpace;
        }
    }

}
