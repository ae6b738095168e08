/*
 * Turns per-task results into the next steps of the manager's pipeline: each result pulls one
 * waiting task into the queue and reports to the manager's callbacks, while an out-of-memory
 * report shrinks the queue size, saves it and restarts the executor.
 */
package com.iflytek.crop;

import com.iflytek.callshow.utils.log.Logger;

final class ManagerProcessListener implements
        com.iflytek.crop.PhotoLoadTask.PhotoLoadListener {
    final PhotoProcessManager manager;


    ManagerProcessListener(PhotoProcessManager processManager) {
        manager = processManager;
    }

    public final void onCached(PhotoProcessInfo photoInfo) {
        // Keyed by original path, so a later result for the same path replaces the earlier info.
        manager.completedInfos.put(photoInfo.getOriginalPath(), photoInfo);
        PhotoProcessManager.queueNextWaitingTask(manager);
        manager.notifyProcessed(photoInfo);
    }

    /**
     * Counted as a failure: a waiting task fills the slot, and callbacks get onFailed, followed by
     * onIdle if nothing is waiting or queued.
     */
    public final void onLoaded(PhotoProcessInfo photoInfo) {
        PhotoProcessManager.queueNextWaitingTask(manager);
        PhotoProcessManager.notifyFailed(manager, photoInfo);
    }

    // restarts with a smaller queue after running out of memory
    public final void onOutOfMemory() {
        // stopExecutor clears the queue and cancels loaded tasks, so only entries still in
        // waitingTasks carry over to the restarted executor.
        manager.stopExecutor();
        // Example: a block size of 3 becomes 2 and is saved, so the next PhotoProcessManager also
        // starts at 2; the value never goes below 0.
        manager.blockSize = manager.blockSize - 1;
        manager.blockSize = manager.blockSize >= 0 ? manager.blockSize : 0;
        PhotoProcessManager.saveBlockSize(manager.blockSize);
        Logger.log().i((new StringBuilder("oom new block size=")).append(manager.blockSize).toString());
        manager.startExecutor();
        PhotoProcessManager.queueNextWaitingTask(manager);
    }
}
