/*
 * Describes one file to fetch, together with its progress. A blank id or save name falls back to
 * the URL. Subclasses supply a cache file name and a default size that is reported until the real
 * size is known.
 */
package com.iflytek.download;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * 下载项，记录下载地址、保存路径与进度
 */
public abstract class DownloadItem implements Serializable
{
	String mDownloadId;
	String mDownloadUrl;
	String mSaveName;
	String mSavePath;

	private boolean mUseCache = true;
	/**下载总大小*/
	long mTotalSize;
	/**下载已加载大小*/
	long mLoadedSize;

	public int mDownloadState = 0;

	public DownloadItem(String id, String url, String name, String path)
	{
		mDownloadUrl = url;
		mDownloadId = id;
		mSaveName = name;
		mSavePath = path;

		if (StringUtils.isBlank(mDownloadId))
		{
			mDownloadId = mDownloadUrl;
		}

		if (StringUtils.isBlank(mSaveName))
		{
			mSaveName = mDownloadUrl;
		}

	}

	public void setAllowUseCache(boolean use)
	{
		mUseCache = use;
	}

	public boolean allowUseCache()
	{
		return mUseCache;
	}

	public abstract String getCacheFileName();

	public abstract long getDefaultSize();

	/**
	 * This is plain concatenation, so mSavePath must end with a separator: "/sdcard/ring/" and
	 * "a.mp3" give "/sdcard/ring/a.mp3".
	 */
	public String getFilePath()
	{
		return mSavePath + mSaveName;
	}

	/** 获取下载进度总大小，未知时取默认大小 */
	public long getTotalSize()
	{
		// Before any progress update mTotalSize is 0, so the subclass default is returned.
		return mTotalSize <= 0 ? getDefaultSize() : mTotalSize;
	}

	/** 获取下载进度当前加载进度 */
	public long getLoadedSize()
	{
		return mLoadedSize;
	}

	/** 更新进度 */
	public void updateProgress(long totalSize, long loadedSize)
	{
		mLoadedSize = loadedSize;
		mTotalSize = totalSize;
	}

	/** 重置进度信息 */
	public void reset()
	{
		mLoadedSize = 0;
		mTotalSize = 0;
	}
}
