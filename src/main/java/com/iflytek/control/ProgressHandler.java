/*
 * Drives a CircleProgress tick loop keyed on message what 16. Each tick either advances the
 * progress by one or copies the current and max values from the view's progress source. It then
 * redraws the view and reposts itself after the state's delay. When the view reference yields
 * null, the state is stopped instead.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	/**
	 * @param progressState
	 */
	ProgressHandler(CircleProgress.ProgressState progressState) {
		state = progressState;
	}

	final CircleProgress.ProgressState state;

	@Override
	public final void handleMessage(Message msg) {
		CircleProgress progressView = state.progressRef.get();
		if (progressView == null) {
			state.stop();
			return;
		}
		switch (msg.what) {
		// 进度递增
		case 16:
			if (!state.running) {
				break;
			}

			if (progressView.progressSource == null) {
				state.progress += 1;
			} else {
				state.progress = progressView.progressSource
						.getCurProgressInMilli();
				progressView.maxProgress = progressView.progressSource
						.getMaxProgressInMilli();
			}
			progressView.setMainProgress(state.progress);
			if (state.progress >= progressView.maxProgress) {
				state.stop();
			}
			Message msg2 = state.handler
					.obtainMessage(16);
			state.handler.sendMessageDelayed(msg2, state.delay);
			break;
		}

	}
}
