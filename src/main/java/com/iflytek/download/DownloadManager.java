/*
 * Runs each DownloadItem of a DownloadGroup as its own DownloadTask on a PriorityExecutor and
 * folds the per-task events into one DownloadListener per group. Three maps keyed by the group
 * hold its items, its tasks and its weakly held listener. startDownload fills them, and
 * completion, error or cancel clears them. Event handling synchronizes on the manager.
 */
package com.iflytek.download;

import com.iflytek.download.executor.PriorityExecutor;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.utility.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 下载管理器，完成整个任务队列的下载处理过程
 * 
 * **/
public final class DownloadManager implements DownloadTaskListener
{
	private static DownloadManager instance;
	private HashMap<DownloadGroup, List<DownloadItem>> itemsByGroup;
	private HashMap<DownloadGroup, List<DownloadTask>> taskByGroup;
	/**
	 * The listener is held weakly, so one with no other references can be collected; its callbacks
	 * are then skipped.
	 */
	private HashMap<DownloadGroup, WeakReference<DownloadListener>> callbackByGroup;
	private Executor executor = new PriorityExecutor();

	public static DownloadManager getInstance()
	{
		if (instance == null)
		{
			instance = new DownloadManager();
		}
		return instance;
	}

	private DownloadManager()
	{
		itemsByGroup = new HashMap<DownloadGroup, List<DownloadItem>>();
		taskByGroup = new HashMap<DownloadGroup, List<DownloadTask>>();
		callbackByGroup = new HashMap<DownloadGroup, WeakReference<DownloadListener>>();
		if (executor == null)
		{
			LogUtil.logError("yychai", "ComDownloadManager: reinit executor...");
			executor = new PriorityExecutor();
		}
	}

	/**
	 * A group whose item list is null or empty is ignored and gets no callback. Starting the same
	 * group again replaces its map entries.
	 */
	public final void startDownload(DownloadGroup group, DownloadListener callback, ProgressUpdater context)
	{
		List<DownloadItem> items = group.getDownloadItemList();
		if (items != null && !items.isEmpty())
		{
			List<DownloadTask> tasks = new ArrayList<DownloadTask>();
			taskByGroup.put(group, tasks);
			itemsByGroup.put(group, items);
			callbackByGroup.put(group, new WeakReference<DownloadListener>(callback));
			for (DownloadItem item : items)
			{
				DownloadTask task = new DownloadTask(group, item, this, context);
				tasks.add(task);
				executor.execute(task);
			}
		}
	}

	/** 取消下载 */
	public final synchronized void cancelDownload(DownloadGroup info)
	{
		List<DownloadTask> tasks = taskByGroup.get(info);
		if (tasks != null && !tasks.isEmpty())
		{
			for (DownloadTask task : tasks)
			{
				// State 3 takes the item out of the 0 and 1 states that onTaskComplete treats as
				// still running.
				task.item.mDownloadState = 3;
				if (task.request != null)
				{
					task.request.cancel();
				}
			}
		}

		taskByGroup.remove(info);
		itemsByGroup.remove(info);
		callbackByGroup.remove(info);
	}

	@Override
	public final void onTaskStart(DownloadGroup info, ProgressUpdater context)
	{
		synchronized (this)
		{
			WeakReference<DownloadListener> ref = callbackByGroup.get(info);
			if (ref != null)
			{
				DownloadListener cb = ref.get();
				if (cb != null)
				{
					cb.onDownloadStart();
				}
			}
			notifyProgress(info, context);

		}
	}

	@Override
	public final void onTaskProgress(DownloadGroup info, ProgressUpdater context)
	{
		synchronized (this)
		{
			notifyProgress(info, context);
		}
	}

	@Override
	public final void onTaskComplete(DownloadGroup info, ProgressUpdater context)
	{
		synchronized (this)
		{
			List<DownloadItem> infos = itemsByGroup.get(info);
			boolean isComplete = true;
			if (infos != null && !infos.isEmpty())
			{
				for (DownloadItem i : infos)
				{
					// The group finishes only when no item is in state 0 or 1. Items in state 3 or
					// 4 do not hold it back, and a missing or empty item list counts as finished.
					if (i.mDownloadState == 1 || i.mDownloadState == 0)
					{
						isComplete = false;
						break;
					}
				}
			}
			if (isComplete)
			{
				WeakReference<DownloadListener> ref = callbackByGroup.get(info);
				if (ref != null)
				{
					DownloadListener cb = ref.get();
					if (cb != null)
					{
						cb.onComplete(info, context);
					}
				}
				taskByGroup.remove(info);
				itemsByGroup.remove(info);
				callbackByGroup.remove(info);
			}
		}
	}

	@Override
	public final void onTaskError(DownloadGroup info, ProgressUpdater context)
	{
		synchronized (this)
		{
			WeakReference<DownloadListener> ref = callbackByGroup.get(info);
			if (ref != null)
			{
				DownloadListener cb = ref.get();
				if (cb != null)
				{
					cb.onDownloadError(context);
				}
			}
			// cancelDownload locks the same object, and Java locks are reentrant, so this call is
			// allowed while the lock is held. It stops every sibling task of the failed group.
			cancelDownload(info);
		}
	}

	private void notifyProgress(DownloadGroup info, ProgressUpdater context)
	{
		List<DownloadItem> items = itemsByGroup.get(info);
		if (items != null && !items.isEmpty())
		{
			long totalSize = 0;
			long loadedSize = 0;
			long lastTotalSize = 0;

			for (DownloadItem i : items)
			{
				// An item still at its default size borrows the previous item's total. With A
				// known at 5000 and B at a default of 1000, A adds 5000 and B also adds 5000, for
				// 10000 in all.
				if (i.getTotalSize() != i.getDefaultSize() || lastTotalSize == 0)
					lastTotalSize = i.getTotalSize();

				totalSize += lastTotalSize;
				loadedSize += i.getLoadedSize();
				lastTotalSize = i.getTotalSize();
			}

			WeakReference<DownloadListener> ref = callbackByGroup.get(info);
			if (ref != null)
			{
				DownloadListener cb = ref.get();
				if (cb != null)
				{
					cb.onDownloadProgress(loadedSize, totalSize, context);
				}
			}
		}
	}
}
