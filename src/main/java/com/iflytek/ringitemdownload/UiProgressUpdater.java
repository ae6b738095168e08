/*
 * Posts each progress report to the progress bar's own message queue, so a ProgressRunnable
 * updates the views on the UI thread.
 */
package com.iflytek.ringitemdownload;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 铃声主页-》专辑-》专辑详情页，下载铃声进度条更新方式
 *
 */
public final class UiProgressUpdater extends ProgressUpdater {

	public UiProgressUpdater(ProgressBar progressBar, TextView percentView) {
		super(progressBar, percentView);
	}

	@Override
	public final void postProgress(int maxProgress, int newProgress) {
		this.progressBar.post(new ProgressRunnable(this, newProgress, maxProgress));
	}

	@Override
	public final void resetProgress() {
		// Clearing lastProgress lets the next download's low values pass ProgressRunnable's
		// backwards check.
		this.lastProgress = 0;
	}
}
