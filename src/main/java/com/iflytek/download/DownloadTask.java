/*
 * Downloads one DownloadItem on an executor thread, trying the cheapest source first. An existing
 * target file is reported complete at once, an allowed cache file is copied next, and only then is
 * a network DownloadTask2 request queued. Every outcome goes to the DownloadTaskListener for the
 * group. The request field is kept so that a cancel can stop it.
 */
package com.iflytek.download;

import android.text.TextUtils;

import com.iflytek.http.VolleyRequests;
import com.iflytek.ringdiyclient.commonlibrary.utils.ConnectivityUtils;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.IoUtils;
import com.iflytek.utility.SdCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 单个文件的下载任务，优先复用缓存文件
 * 
 */
final class DownloadTask implements Runnable
{

	private DownloadTaskListener listener;
	private ProgressUpdater callback;

	private DownloadGroup group;

	DownloadItem item;

	/**
	 * 当前的下载请求
	 */
	DownloadTask2 request;

	public DownloadTask(DownloadGroup group, DownloadItem item, DownloadTaskListener listener, ProgressUpdater context)
	{
		this.group = group;
		this.item = item;
		this.listener = listener;
		this.callback = context;
	}

	@Override
	public final void run()
	{
		StoragePaths.getInstance();
		// Storage checks come first. Any failure reports an error, which the manager handles by
		// cancelling the whole group.
		if (!StoragePaths.isSdCardAvailable())
		{
			notifyError();
		}
		else if (!SdCardUtils.isSdCardAvailable())
		{
			notifyError();
		}
		else if (!StoragePaths.ensureDir(item.mSavePath))
		{
			notifyError();
		}
		else
		{
			File file = new File(item.mSavePath + item.mSaveName);
			if (file.exists() && file.isFile())
			{
				notifyProgress(100, 100);
				notifyComplete(item);
			}
			else
			{
				// 优先获取缓存文件信息
				if (item.allowUseCache())
				{
					String cacheFile = item.getCacheFileName();
					if (!TextUtils.isEmpty(cacheFile))
					{
						File cfileExt = new File(cacheFile);
						if (cfileExt.exists() && cfileExt.isFile())
						{
							// On success the copy has already reported completion. On failure,
							// control falls through to the network download.
							if (copyCacheFile(cacheFile, item.mSavePath + item.mSaveName))
							{
								return;
							}
						}
					}
				}

				if (ConnectivityUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext()))
				{
					// 网络请求
					StoragePaths.getInstance();
					if (StoragePaths.ensureDir(StoragePaths.getRingDir()))
					{
						if (request != null)
						{
							request.cancel();
						}
						request = new DownloadTask2(group, item, listener, callback);
						DownloadTask2 task = request;
						if (task.request != null)
						{
							// 断点续传：回退 512 字节后从已下载位置继续请求
							if (task.supportRange)
							{
								File tempFile = new File(task.tempFilePath);
								if (StoragePaths.ensureDir(tempFile.getParent()) && tempFile.exists())
								{
									long length = tempFile.length();
									long rangeStart;
									// Resuming backs off 512 bytes: a 10000-byte temp file sends
									// "bytes=9488-". A file of 512 bytes or less is deleted, and
									// the range then starts at 0.
									if (length <= 512)
									{
										tempFile.delete();
										rangeStart = 0;
									}
									else
									{
										rangeStart = length - 512;
									}
									Map<String, String> headers = new HashMap<String, String>();
									headers.put("RANGE", "bytes=" + rangeStart + "-");
									task.request.headers = headers;
								}
							}
							VolleyRequests.addRequest(task.request);
							if (task.listener != null)
							{
								// State 1 marks the item as running, so the manager does not
								// report the group complete before this item ends.
								task.item.mDownloadState = 1;
								task.listener.onTaskStart(task.info, task.context);
								task.startTime = System.currentTimeMillis();
							}
						}
					}
					else
					{
						notifyError();
					}
				}
				else
				{
					notifyError();
				}
			}
		}
	}

	/**
	 * Both values are stored in the item as total and loaded size, so notifyProgress(100, 100)
	 * marks an existing file as fully loaded.
	 */
	private void notifyProgress(int total, int current)
	{
		if (item != null)
			item.updateProgress(total, current);
		if (listener != null)
		{
			listener.onTaskProgress(group, callback);
		}
	}

	private void notifyComplete(DownloadItem item)
	{
		// State 4 lets the manager's completion check count this item as done.
		item.mDownloadState = 4;
		if (listener != null)
		{
			listener.onTaskComplete(group, callback);
		}
	}

	private void notifyError()
	{
		if (listener != null)
		{
			listener.onTaskError(group, callback);
		}
	}

	/**
	 * 复制已存在文件
	 */
	private boolean copyCacheFile(String cacheFile, String targetFile)
	{
		File file = new File(targetFile);
		if (file.exists() && !file.delete())
		{
			StoragePaths.getInstance();
			if (!StoragePaths.ensureDir(StoragePaths.getRingDir()))
				return false;
		}

		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			in = new FileInputStream(cacheFile);
			out = new FileOutputStream(targetFile);
			// available() gives the byte count that can be read without blocking, and it is used
			// here as the total for progress.
			int total = in.available();

			int loaded = 0;
			long start = 0;
			int count = 0;
			byte[] buffer = new byte[1024 * 4];
			while ((count = in.read(buffer)) > 0)
			{
				// onTaskStart fires once, on the first chunk. An empty cache file skips it and
				// goes straight to completion.
				if (start == 0)
				{
					if (listener != null)
					{
						listener.onTaskStart(group, callback);
					}
					start = System.currentTimeMillis();
				}
				loaded += count;
				out.write(buffer, 0, count);
				// Progress is reported only after more than 300 ms have passed since the last
				// report, not after every 4 KB chunk.
				if (System.currentTimeMillis() - start > 300)
				{
					start = System.currentTimeMillis();
					notifyProgress(total, loaded);
				}
			}
			in.close();
			out.close();

			// The streams are closed before completion is reported, so the target file is fully
			// written when listeners are told.
			notifyComplete(item);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			IoUtils.closeInputStream(in);
			IoUtils.closeOutputStream(out);
		}
		return false;
	}
}
