/*
 * Applies one download progress report to a UiProgressUpdater's bar and percent label, and that
 * updater posts it to run on the UI thread. It reads and writes the owner's lastProgress, so
 * reports that arrive out of order are dropped.
 */
package com.iflytek.ringitemdownload;

final class ProgressRunnable implements Runnable {

	final int mode;
	final int progress;
	final int total;
	final UiProgressUpdater owner;

	ProgressRunnable(final UiProgressUpdater newOwner, final int newProgress, final int maxProgress) {
		this.owner = newOwner;
		this.mode = 1;
		this.progress = newProgress;
		this.total = maxProgress;
	}

	public final void run() {
		// 更新进度条Max
		if (this.owner.progressBar.getMax() != this.owner.maxProgress) {
			this.owner.progressBar.setMax(this.owner.maxProgress);
			this.owner.percentView.setText("0%");
		}
		// 若更新进度条值（传入模式为1）
		if (this.mode == 1) {
			// 进度颠倒或非法
			if ((progress < this.owner.lastProgress) || (total < this.progress)) {
				return;
			}
			// Scales raw progress to the bar range; for example, 512 of 1024 with maxProgress 100
			// gives 50.
			int p = ((this.progress * this.owner.maxProgress) / this.total);
			// 进度条超过进度Max
			if (p > this.owner.maxProgress) {
				return;
			}
			this.owner.lastProgress = this.progress;
			this.owner.progressBar.setProgress(p);
			this.owner.percentView.setText(p + "%");
			// 其他模式
		} else {
			// 模式0、2、3不更新进度条
			if (this.mode == 0) {
			} else if ((this.mode == 2) || (this.mode == 3)) {
			} else if (this.mode == 4) {
				this.owner.progressBar.setProgress(100);
				this.owner.percentView.setText(100 + "%");
			}
		}
	}
}
