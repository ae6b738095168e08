package com.iflytek.download.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the download pool's threads "download-1", "download-2", ... and runs them at background
 * priority.
 */
final class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "download-" + count.getAndIncrement());
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
