/*
 * Runs queued share tasks one at a time, in the order they were offered, on a single daemon thread
 * that blocks waiting for more; nothing runs until start is called.
 */
package com.iflytek.share;

import com.iflytek.utility.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 分享任务池：一个线程按加入顺序逐个执行分享任务，启动后一直等待新任务
 */
public final class ShareQueueTaskPool extends Thread {
	private final LinkedBlockingQueue<ShareTask> tasks = new LinkedBlockingQueue<ShareTask>();

	public ShareQueueTaskPool() {
		super("ShareQueueTaskPool");
		// Daemon, so an idle worker does not keep the process alive; this must be set before
		// start.
		setDaemon(true);
	}

	public void addTask(ShareTask task) {
		tasks.offer(task);
	}

	@Override
	public void run() {
		while (true) {
			ShareTask task;
			try {
				task = tasks.take();
			} catch (InterruptedException e) {
				// Interrupting the thread ends the worker, and any tasks still queued never run.
				return;
			}
			try {
				task.run();
			} catch (RuntimeException e) {
				LogUtil.logError("ShareQueueTaskPool", "share task failed: " + e);
			}
		}
	}
}
