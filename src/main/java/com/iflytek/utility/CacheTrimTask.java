/*
 * Executor task that runs the cache's trim pass on a background thread.
 */
package com.iflytek.utility;

/**
 * 缓存清理任务
 * 
 */
final class CacheTrimTask implements Runnable {

    final FileDiskCache cache;

    CacheTrimTask(FileDiskCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
    	cache.trimToSize();
    }
}
