/*
 * Loop that drains a shared bounded queue of photo load tasks and starts each one in queue order,
 * skipping tasks already cancelled or finished. Each started task is kept in loadedTasks as a weak
 * reference and gets a CompletedTaskRemover, so a task that reports cached or loaded removes
 * itself from that list. PhotoProcessManager.stopExecutor ends the loop by clearing the queue,
 * cancelling tracked tasks, queuing a PoisonTask and setting stopRequested, and both sides lock
 * loadedTasks while changing it.
 */
package com.iflytek.crop;

import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.callshow.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;

public final class ProcessorThread extends Thread {
    /**
     * Held strongly here because tasks keep it only through a WeakReference.
     */
    private PhotoLoadTask.PhotoLoadListener listener;
    boolean stopRequested;
    /**
     * The same queue object as the manager's taskQueue, so the manager's offers arrive here.
     */
    BlockingQueue<PhotoLoadTask> pendingQueue;
    /**
     * Held as weak references, so being tracked here does not by itself keep a task in memory.
     */
    LinkedList<WeakReference<PhotoLoadTask>> loadedTasks;

    // queued to wake the loop up so it can end
    final class PoisonTask extends PhotoLoadTask {

        /**
         * Ends with marker 1, the value run() breaks on.
         */
        public PoisonTask() {
            marker = -1;
            marker = 1;
        }

        int marker;
    }


    public ProcessorThread(BlockingQueue<PhotoLoadTask> queue) {
        stopRequested = false;
        pendingQueue = queue;
        // Whatever is already in the queue is discarded when a new thread is built on it.
        pendingQueue.clear();
        loadedTasks = new LinkedList<WeakReference<PhotoLoadTask>>();
        stopRequested = false;
    }

    /**
     * Drops tracked tasks whose original path matches originalPath, ignoring case; a blank
     * originalPath does nothing, and cleared references stay.
     */
    public final void removeTask(String originalPath) {
        Iterator<WeakReference<PhotoLoadTask>> iterator;
        synchronized (loadedTasks) {
            if (loadedTasks != null && StringUtil.isNotBlank(originalPath)) {
                for (iterator = loadedTasks.iterator(); iterator.hasNext(); ) {

                    WeakReference<PhotoLoadTask> reference = iterator.next();
                    PhotoLoadTask task = reference.get();
                    if (task != null && task.info.getOriginalPath().equalsIgnoreCase(originalPath))
                        iterator.remove();

                }
            }

        }

    }

    public final void run() {
        // Background priority, so this work yields to the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Logger.log().i("load start executor........");
        while (!stopRequested) {
            try {
                PhotoLoadTask task = pendingQueue.take();
                if (task instanceof PoisonTask) {
                    PoisonTask poisonTask = (PoisonTask) task;
                    if (1 == poisonTask.marker)
                        break;
                }
                // Tasks that were cancelled or already finished are skipped instead of being
                // started again.
                if (!task.isCancelled() && !task.finished) {
                    task.start();
                    Logger.log().i((new StringBuilder("load execute:\n")).append(task.info.getOriginalPath()).toString());
                    synchronized (loadedTasks) {
                        if (loadedTasks != null && task != null) {
                            // Created on first use and shared by every task this thread starts.
                            if (listener == null)
                                listener = new CompletedTaskRemover(this);
                            PhotoLoadTask.PhotoLoadListener loadListener = listener;
                            if (task.listeners != null)
                                task.listeners.add(new WeakReference<PhotoLoadTask.PhotoLoadListener>(loadListener));
                            loadedTasks.add(new WeakReference<PhotoLoadTask>(task));
                        }
                    }
                }

            } catch (InterruptedException e) {
                // An interrupt without a stop request is ignored, and the loop goes on to take the
                // next task.
                if (stopRequested) {
                    Logger.log().i("load stop executor with InterruptedException");
                    return;
                }
            }
        }
        Logger.log().i("load stop executor after loop");
        return;
    }
}
