/*
 * Pulls download tasks from the shared DownloadQueue and hands them to a single-thread executor,
 * so tasks run one after another in the order polled. getInstance lazily creates the queue
 * reference, the executor and the dispatcher. run has to be started on its own thread because it
 * loops until stopped is set.
 */
package com.iflytek.ui.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadDispatcher implements Runnable {
	private static DownloadQueue queue;
    private static ExecutorService executor;
    public static DownloadDispatcher instance;
    private boolean stopped = false;
    
    public static DownloadDispatcher getInstance() {
        if (queue == null) {
            queue = DownloadQueue.getInstance();
        }
        if (executor == null) {
        	executor = Executors.newSingleThreadExecutor();
        }
        if (instance == null) {
            instance = new DownloadDispatcher();
        }
        return instance;
    }

    @Override
    public final void run() {
        Runnable t;
        // Polls continuously; an empty queue yields null and the loop tries again at once.
        while (!stopped) {
            t = queue.pollTask();
            if (t != null) {
                executor.execute(t);
            }
        }
        // Shutdown lets already submitted tasks finish but accepts no new ones.
        if (stopped) {
            executor.shutdown();
        }
    }
}
