/*
 * Base for download progress reporters that hold a progress bar and its percent label. Subclasses
 * decide how postProgress reaches the UI thread, where the views may be changed.
 */
package com.iflytek.ringitemdownload;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载铃声/主题进度条更新类
 *
 */
public abstract class ProgressUpdater {

	/** 进度条最大值 **/
	protected int maxProgress = 100;
	/** 目前进度条进度 **/
	protected int lastProgress = 0;

	/** 进度条旁边显示的百分比字符串 **/
	protected String statusText = "";
	/** 进度条值 **/
	protected int progress = 0;
	/** 进度条最大值 **/
	protected int progressMax = 0;

	/** 进度条对象 **/
	protected ProgressBar progressBar;

	/** 百分比的显示view对象 **/
	protected TextView percentView;

	public ProgressUpdater(ProgressBar progressBar, TextView percentView) {
		this.progressBar = progressBar;
		this.percentView = percentView;
	}

	/**
	 * Only records the values so getProgress can return them; it does not touch the bar or the
	 * label, and the fields it sets are separate from maxProgress and lastProgress.
	 */
	public final void updateProgress(int progress, int progressMax) {
		this.progress = progress;
		this.progressMax = progressMax;


	}

	public final int getProgress() {
		return this.progress;
	}

	/**
	 * 抽象方法，由于下载与更新进度条的地方不在同一个线程，无法在下载逻辑的线程中直接更新UI线程，因此对于不同的位置抽象出不同的更新UI速度
	 *
	 * @param maxProgress
	 * @param newProgress
	 */
	public abstract void postProgress(int maxProgress, int newProgress);

	/**
	 * 重置新进度
	 */
	public void resetProgress() {
	}
}
