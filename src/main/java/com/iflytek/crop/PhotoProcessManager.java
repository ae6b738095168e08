/*
 * Runs photo processing tasks in the background and reports the results to registered callbacks.
 * Tasks sit in waitingTasks until queueNextWaitingTask offers them to taskQueue, a bounded queue
 * that one ProcessorThread on the executor drains and starts; ManagerProcessListener pulls in one
 * more waiting task for each result. Cached infos collect in completedInfos, callbacks get
 * onProcessed or onFailed for each task, and onIdle follows once waitingTasks and taskQueue are
 * both empty. taskQueue stays null until startExecutor first runs.
 */
package com.iflytek.crop;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.PrefConfig;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoProcessManager {

    public static interface ProcessCallback {
        public void onProcessed(PhotoProcessInfo photoInfo);

        public void onFailed(PhotoProcessInfo photoInfo);

        public void onIdle();
    }


    public static final String tmpDir;
    static final String TAG = PhotoProcessManager.class.getSimpleName();
    private static final int cpuCount = Runtime.getRuntime()
            .availableProcessors();
    /**
     * Example: with 4 processors the pool has core size 5 and maximum 9, and the task queue holds
     * min(blockSize, 9) tasks.
     */
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = 1 + cpuCount * 2;
    ThreadPoolExecutor executor;
    /**
     * Each startExecutor call makes a new queue and hands it to the ProcessorThread as its
     * pendingQueue.
     */
    BlockingQueue<PhotoLoadTask> taskQueue;
    Map<String, PhotoLoadTask> waitingTasks;
    Map<String, PhotoLoadTask> runningTasks;
    ProcessorThread executorThread;
    List<ProcessCallback> callbacks;
    Map<String, PhotoProcessInfo> completedInfos;
    PhotoLoadTask.PhotoLoadListener managerListener;
    /**
     * Queue capacity, loaded from preferences with a default of 3 and lowered by one on each
     * out-of-memory report.
     */
    int blockSize;
    /**
     * Stops startExecutor from launching a second ProcessorThread; stopExecutor resets it.
     */
    boolean started;

    // remembers the queue size for later runs
    static void saveBlockSize(int size) {
        // Negative sizes are never written, so the stored value is either absent or at least 0.
        if (size >= 0) {
            PrefConfig prefConfig = new PrefConfig();
            prefConfig.open("ring_config");
            prefConfig.putInt("photo_process_block_queue_size", size);
            prefConfig.close();
        }
    }

    // moves at most one waiting task into the queue
    static void queueNextWaitingTask(PhotoProcessManager processManager) {
        if (processManager.waitingTasks != null && !processManager.waitingTasks.isEmpty()) {
            // waitingTasks is a HashMap, so the task picked is whichever comes first in iteration,
            // not necessarily the oldest; if offer fails because the queue is full, the task stays
            // waiting for a later call.
            Iterator<Map.Entry<String, PhotoLoadTask>> iterator = processManager.waitingTasks.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, PhotoLoadTask> entry = iterator.next();
                if (((BlockingQueue) processManager.taskQueue).offer(entry.getValue()))
                    iterator.remove();
            }
        }
    }

    /**
     * Callbacks run in list order on the calling thread, then onIdle follows when no task is
     * waiting or queued.
     */
    static void notifyFailed(PhotoProcessManager processManager, PhotoProcessInfo photoInfo) {
        if (processManager.callbacks != null && !processManager.callbacks.isEmpty()) {
            for (ProcessCallback callback : processManager.callbacks)
                callback.onFailed(photoInfo);
        }
        if (processManager.waitingTasks.isEmpty() && processManager.taskQueue.isEmpty())
            processManager.notifyIdle();
    }

    public PhotoProcessManager() {
        blockSize = 3;
        started = false;
        PrefConfig prefConfig = new PrefConfig();
        prefConfig.open("ring_config");
        // First run: the key is missing, getInt returns -1, and 3 is written and used; after that
        // the saved value wins, for example 2 after one out-of-memory restart.
        int savedSize = prefConfig.prefs.getInt("photo_process_block_queue_size", -1);
        if (-1 == savedSize) {
            prefConfig.putInt("photo_process_block_queue_size", 3);
            savedSize = 3;
        }
        prefConfig.close();
        blockSize = savedSize;
        completedInfos = new HashMap<String, PhotoProcessInfo>();
        waitingTasks = new HashMap<String, PhotoLoadTask>();
        runningTasks = new HashMap<String, PhotoLoadTask>();
    }

    public static void clearTmpDir() {
        FileUtils2.clearDirectory(tmpDir);
    }

    static {
        // tmpDir is fixed at class load as the picture directory plus tmp/, and clearTmpDir
        // empties that directory.
        StoragePaths.getInstance();
        tmpDir = (new StringBuilder()).append(StoragePaths.getPicDir()).append("tmp/").toString();
    }

    final synchronized void startExecutor() {
        if (!started) {
            started = true;
            // Capacity is the smaller of blockSize and maxPoolSize, and the new queue replaces any
            // previous one.
            BlockingQueue<PhotoLoadTask> queue = taskQueue = new LinkedBlockingQueue<PhotoLoadTask>(maxPoolSize > blockSize ? blockSize : maxPoolSize);
            executorThread = new ProcessorThread(queue);
            // A pool shut down by stopExecutor accepts no more work, so a new pool is built after
            // a stop.
            if (executor == null || executor.isShutdown())
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(1));
            executor.execute(executorThread);
            Logger.log().i("load --->startExecutor");
        }
    }

    final synchronized void stopExecutor() {
        // Clearing first leaves room in this same bounded queue for the PoisonTask put below, so
        // put does not wait.
        if (taskQueue != null)
            ((BlockingQueue<PhotoLoadTask>) taskQueue).clear();
        if (executorThread != null) {
            Logger.log().i("load--->stopExecutor");
            ProcessorThread processorThread = executorThread;
            if (processorThread.pendingQueue != null)
                processorThread.pendingQueue.clear();
            // This is the lock ProcessorThread holds while adding tasks, so no task is added while
            // the tracked ones are being cancelled.
            synchronized (processorThread.loadedTasks) {
                if (processorThread.loadedTasks != null) {
                    for (Iterator<WeakReference<PhotoLoadTask>> iterator = processorThread.loadedTasks.iterator(); iterator.hasNext(); ) {
                        WeakReference<PhotoLoadTask> reference = iterator.next();
                        PhotoLoadTask task = reference.get();
                        if (task != null)
                            task.cancel(true);
                        iterator.remove();
                    }

                }
            }
            // The PoisonTask wakes a ProcessorThread blocked in take() so its loop can end.
            if (processorThread.pendingQueue != null)
                try {
                    processorThread.pendingQueue.put(processorThread.new PoisonTask());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            processorThread.stopRequested = true;
            processorThread.interrupt();
            executorThread = null;
        }
        if (executor != null)
            executor.shutdown();
        started = false;
    }

    /**
     * One ManagerProcessListener is created on first use and reused for every later call.
     */
    final PhotoLoadTask.PhotoLoadListener getListener() {
        if (managerListener == null)
            managerListener = new ManagerProcessListener(this);
        return managerListener;
    }

    final void notifyProcessed(PhotoProcessInfo photoInfo) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (Iterator<ProcessCallback> iterator = callbacks.iterator(); iterator.hasNext(); iterator.next().onProcessed(photoInfo)) ;
        }
        if (waitingTasks.isEmpty() && ((BlockingQueue) taskQueue).isEmpty())
            notifyIdle();
    }

    final void notifyIdle() {
        if (callbacks != null && !callbacks.isEmpty())
            for (Iterator<ProcessCallback> iterator = callbacks.iterator(); iterator.hasNext(); iterator.next().onIdle()) ;
    }
}
