/*
 * Base list adapter that records the playing row, the downloading row and that download's state.
 * Each setter stores its value and calls notifyDataSetChanged, so subclasses redraw rows from
 * these fields.
 */
package com.iflytek.ui.viewentity;

import android.widget.BaseAdapter;

/**
 * 带试听与下载进度的列表适配器基类：记录正在播放的行、正在下载的行及下载状态（0 未下载，1 下载中，2 暂停）
 */
public abstract class SupportPlayerViewAdapter extends BaseAdapter {

	/** 正在播放的行，-1 为无 */
	protected int mPlayIndex = -1;
	/** 正在下载的行，-1 为无 */
	protected int mDownLoadingIndex = -1;
	protected int mDownLoadingState = 0;

	public void setPlayIndex(int index) {
		mPlayIndex = index;
		notifyDataSetChanged();
	}

	public void setDownLoadingIndex(int index) {
		mDownLoadingIndex = index;
		notifyDataSetChanged();
	}

	public int getDownloadIndex() {
		return mDownLoadingIndex;
	}

	public void setDownloadState(int state) {
		mDownLoadingState = state;
		notifyDataSetChanged();
	}

	public int getDownloadState() {
		return mDownLoadingState;
	}

	/**
	 * 功能：刷新下载行的进度，没有进度条的列表不处理
	 */
	public void updateDownloadProgress(int progress, int total) {
	}

	/**
	 * 功能：按百分比刷新下载进度
	 */
	public void setDownloadProgress(int percent) {
		// Passes a total of 100, so 40 percent arrives as 40 of 100. It has no effect unless a
		// subclass overrides updateDownloadProgress.
		updateDownloadProgress(percent, 100);
	}
}
