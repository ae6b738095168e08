/*
 * Holds the download count, the cancel count and whether a personalized color ring was set
 * recently.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * 上报用户下载铃声状态的结果：下载次数、取消推荐次数与最近是否设置过个性化彩铃
 */
public class UpdateUserDownloadRingStatusResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * 下载次数
	 */
	public int mDownloadTimes;

	/**
	 * 取消推荐次数
	 */
	public int mCancelTimes;

	/**
	 * 最近是否设置过个性化彩铃
	 */
	public boolean mIsSetColorRingRecent;

	/**
	 * "1" 表示最近设置过个性化彩铃
	 */
	public void setColorRingStatuc(String status)
	{
		// Anything other than exactly "1", null included, sets the flag to false.
		mIsSetColorRingRecent = "1".equals(status);
	}
}
