/*
 * Runs submitted Runnables on a thread pool whose waiting tasks leave the queue in
 * AscendingComparator order. Each PriorityTask is stamped with a sequence number from one counter
 * shared by every instance.
 */
package com.iflytek.download.executor;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread pool that runs tasks ordered by priority, then by submission order.
 */
public final class PriorityExecutor implements Executor {

    private static final AtomicLong sequence = new AtomicLong(0);

    private static final ThreadFactory threadFactory = new NamedThreadFactory();

    private static final Comparator<Runnable> ascComparator = new AscendingComparator();//ASC	按照从小到大排序
    private static final Comparator<Runnable> descComparator = new DescendingComparator();//DESC	按照从大到小排序

    private final ThreadPoolExecutor pool;

    public PriorityExecutor() {
        // The PriorityBlockingQueue is unbounded, so ThreadPoolExecutor never grows past its 3
        // core threads. A task that arrives while fewer than 3 threads exist starts at once
        // without being ordered.
        this.pool = new ThreadPoolExecutor(
                3,
                256,
                1,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(256, ascComparator),
                threadFactory
        );
    }

    @Override
    public final void execute(Runnable r) {
        if (r instanceof PriorityTask) {
            ((PriorityTask) r).sequence = sequence.getAndIncrement();
        }
        pool.execute(r);
    }
}
