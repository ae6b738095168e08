/*
 * Runs audio tasks one after another on a single background thread, shared through one lazily
 * created instance; runTask records the latest submitted task in currentTask before queueing it.
 */
package com.iflytek.ui.create.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频任务执行器，采用单线程实现
 */
public final class TaskExecutor {
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private static TaskExecutor instance = null;
	public AudioTask currentTask;
	
	public static TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}
	
	public void runTask(AudioTask task) {
		currentTask = task;
		executor.execute(task);
	}
}
