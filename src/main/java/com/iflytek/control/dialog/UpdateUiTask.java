/*
 * Runnable that LoadAudioTask posts to the UI thread; it calls the dialog's updateUi after the
 * audio info has been loaded.
 */
package com.iflytek.control.dialog;

final class UpdateUiTask implements Runnable {
	final LoadAudioTask task;

	UpdateUiTask(LoadAudioTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.updateUi();

	}
}
