/*
 * Holds pending ring download tasks in a first-in, first-out list behind a lazily created,
 * synchronized singleton. pollTask takes the oldest task under the list's own lock, or returns
 * null when the list is empty.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.RingDownloadTask;
import com.iflytek.utility.LogUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public final class DownloadQueue {
	/**
	 * Guarded by locking this list object; code that adds tasks needs the same lock so pollTask's
	 * size check and removal see a consistent list.
	 */
	public LinkedList<RingDownloadTask> queue = new LinkedList<RingDownloadTask>();

    public static DownloadQueue instance;
    private Set<String> names = new HashSet<String>();

    private DownloadQueue() {
    }

    public static synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    public final Runnable pollTask() {
        RingDownloadTask t = null;
        synchronized (this.queue) {
            if (this.queue.size() > 0) {
                LogUtil.logError("dev_two", "下载管理器增加下载任务：取出任务");
                t = this.queue.removeFirst();
            }
        }
        return t;
    }
}
