/*
 * Keeps at most one ringshow release task in a lazily created singleton and acts as that task's
 * listener. On creation it reloads an item cached under "release_ringshow" and wraps it in a
 * RingShowUploadTask, which posts its notification immediately. Success or cancellation removes
 * the cached item and drops the task; failure passes the task's uuid to RingShowResultHelper.
 */
package com.iflytek.http.releaseringshow;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.MyApplication;

public final class RingShowReleaseManager implements ReleaseTaskListener {
    public ReleaseTask task;
    public Context context;
    private static RingShowReleaseManager instance;
    /**
     * Notification slot passed to each task this manager creates.
     */
    public static int notifyId = 20150;

    public static synchronized RingShowReleaseManager getInstance() {
        if (instance == null)
            instance = new RingShowReleaseManager();
        return instance;
    }

    private RingShowReleaseManager() {
        super();
        this.context = MyApplication.getInstance().getApplicationContext();
        Object itemObj = CacheForEverHelper.load("release_ringshow");
        RingShowReleaseItem item = null;
        // Only a cached RingShowReleaseItem is restored. Any other cached object is ignored and no
        // task is created.
        if (itemObj != null && itemObj instanceof RingShowReleaseItem) {
            item = (RingShowReleaseItem) itemObj;
            if (item != null)
                this.task = new RingShowUploadTask(this.context, item, this, notifyId);
        }
    }

    public final boolean hasTask() {
        return this.task != null;
    }

    public final void startTask() {
        // Skips a running task. The task itself also ignores start() unless it is idle or failed.
        if (this.task != null && this.task.getState() != TaskState.RUNNING)
            this.task.start();

    }

    public final void cancelTask() {
        if (this.task != null) {
            this.task.cancel();
            CacheForEverHelper.remove("release_ringshow");
            this.task = null;
        }
    }

    @Override
    public final void onTaskSuccess(final ReleaseTask task) {
        Logger.log().e("TaskSuccess remove task");
        // Compared by identity, so a callback from a task that is no longer current does not clear
        // the current one.
        if (this.task == task) {
            CacheForEverHelper.remove("release_ringshow");
            this.task = null;
        }
    }

    @Override
    public final void onTaskFailed(ReleaseTask task) {
        if (task != null) {
            RingShowResultHelper.handleFailed(this.context, task.getUuid());
        }
    }
}
