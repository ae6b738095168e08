/*
 * Keeps at most three downloads running at once: download() either starts a task at once or parks
 * it in the waiting map, both maps keyed by task id. Each DownloadTask wraps the caller's
 * callback, and when its onSuccess, onFailure or onCancelled runs it drops itself from both maps
 * and from ThemeDownloadUtil, starts one waiting task through callAwaitTask, then forwards the
 * event. Both maps are guarded by the instance monitor, and runTask is only reached while that
 * monitor is held.
 */
package com.iflytek.phoneshow.services;

import com.lidroid.xutils.c;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 下载管理
 */
public class DownloadUtil {
	private static DownloadUtil downloadUtil;
	/**
	 * Not final; download compares tasks.size() against this, so a fourth task waits while three
	 * are running.
	 */
	private static int MAX_DOWNLOAD_NUMBER = 3;

	/** 正在下载的任务 */
	private final HashMap<String, DownloadTask> tasks;
	/** 等待下载的任务 */
	private final HashMap<String, DownloadTask> awaitTasks;

	/**
	 * The task callbacks always reach the manager through this accessor, so they work on the same
	 * maps as callers who use it.
	 */
	public static DownloadUtil getInstence() {
		if (null == downloadUtil) {
			synchronized (DownloadUtil.class) {
				if (null == downloadUtil) {
					downloadUtil = new DownloadUtil();
				}
			}
		}
		return downloadUtil;
	}

	public DownloadUtil() {
		tasks = new HashMap<String, DownloadTask>();
		awaitTasks = new HashMap<String, DownloadTask>();
	}

	/**
	 * Looks in the waiting map first, then the running map, and returns null when the id is in
	 * neither; removing a running entry does not by itself start a waiting task.
	 */
	public synchronized DownloadTask removeTask(String uuid) {
		DownloadTask downloadTask = awaitTasks.remove(uuid);
		if (downloadTask != null) {
			return downloadTask;
		}
		return tasks.remove(uuid);
	}

	public synchronized DownloadTask getDownloadTask(String uuid) {
		DownloadTask downloadTask = awaitTasks.get(uuid);
		if (downloadTask != null) {
			return downloadTask;
		}
		return tasks.get(uuid);
	}

	/**
	 * Returns null without queuing anything when taskId or url is null; a repeated taskId replaces
	 * the earlier map entry under that key.
	 */
	public DownloadTask download(String taskId, String url, String target,
			d<File> callback) {
		DownloadTask downloadTask = null;

		if (taskId != null && url != null) {
			downloadTask = new DownloadTask(taskId, url, target, callback);
			synchronized (DownloadUtil.this) {
				// Example: with three tasks in the running map, a fourth goes to awaitTasks and is
				// started later by callAwaitTask.
				if (tasks.size() >= MAX_DOWNLOAD_NUMBER) {
					awaitTasks.put(taskId, downloadTask);
				} else {
					runTask(downloadTask);
				}
			}
		}

		return downloadTask;
	}

	private void runTask(DownloadTask downloadTask) {
		if (downloadTask != null) {
			c httpUtils = new c();
			// The task passes itself as the last argument, and the returned handler is kept on the
			// task so that ThemeDownloadUtil can reach it through getHttpHandler.
			downloadTask.httpHandler = httpUtils.a(HttpRequest.HttpMethod.GET,
					downloadTask.url, downloadTask.target, true, true,
					downloadTask);
			tasks.put(downloadTask.taskId, downloadTask);
		}
	}

	/**
	 * Starts at most one waiting task per call, and it does not compare tasks.size() with the
	 * limit.
	 */
	protected synchronized void callAwaitTask() {
		if (awaitTasks.size() == 0) {
			return;
		}

		// 启动一个等待中的任务
		Iterator<String> iterator = awaitTasks.keySet().iterator();
		// HashMap key order is not insertion order, so the task started here need not be the
		// oldest one waiting.
		while (iterator.hasNext()) {
			String key = iterator.next();
			DownloadTask downloadTask = awaitTasks.remove(key);
			runTask(downloadTask);
			break;
		}
	}

	/**
	 * 下载任务
	 */
	public static class DownloadTask extends d<File> {
		/**
		 * Mutable so that ThemeDownloadUtil can set it to null, after which every event below is
		 * dropped instead of forwarded.
		 */
		private d<File> callBack;
		private HttpHandler<File> httpHandler;
		private final String taskId;
		private final String url;
		private final String target;

		public DownloadTask(String taskId, String url, String target,
				d<File> callback) {
			super();
			this.taskId = taskId;
			this.callBack = callback;
			this.url = url;
			this.target = target;
		}

		public d<File> getCallBack() {
			return callBack;
		}

		public void setCallBack(d<File> callBack) {
			this.callBack = callBack;
		}

		public HttpHandler<File> getHttpHandler() {
			return httpHandler;
		}

		public void setHttpHandler(HttpHandler<File> httpHandler) {
			this.httpHandler = httpHandler;
		}

		public String getTaskId() {
			return taskId;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The entry is removed before callAwaitTask runs, so the running map no longer counts
			// this task when the next one is put in.
			DownloadUtil.getInstence().removeTask(taskId);
			ThemeDownloadUtil.getInstance().removeTask(taskId);
			DownloadUtil.getInstence().callAwaitTask();
			if (callBack != null) {
				callBack.onFailure(error, msg);
			}
		}

		@Override
		public void onSuccess(com.lidroid.xutils.http.d<File> responseInfo) {
			DownloadUtil.getInstence().removeTask(taskId);
			ThemeDownloadUtil.getInstance().removeTask(taskId);
			DownloadUtil.getInstence().callAwaitTask();
			if (callBack != null) {
				callBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Only forwards progress; the maps are left as they are because the task is still
			// running.
			if (callBack != null) {
				callBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onCancelled() {
			DownloadUtil.getInstence().removeTask(taskId);
			ThemeDownloadUtil.getInstance().removeTask(taskId);
			DownloadUtil.getInstence().callAwaitTask();
			if (callBack != null) {
				callBack.onCancelled();
			}
		}

	}
}
