/*
 * Handles video playback messages on the activity's thread. What 0 refreshes the time label and
 * progress bar, what 1 stops playback after a timeout and shows a timeout toast, and what 2 hides
 * the progress controls.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class PlayVideoHandler extends Handler {
	final PlayVideoActivity activity;
	PlayVideoHandler(PlayVideoActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Progress updates are skipped unless a player exists and is playing, so a paused
			// player keeps its last label.
			if (activity.videoPlayer == null || !activity.videoPlayer.isPlaying())
				return;
			int cur = activity.videoPlayer.getCurrentPosition();
			int total = activity.videoPlayer.getDuration();
			activity.timeText.setText(PlayVideoActivity.formatTime(cur) + "/" + PlayVideoActivity.formatTime(total));
			// When total is 0 or below, only the label changes, which also avoids a division by
			// zero. Progress scales the position to the bar's range. Example: position 30000, max
			// 100 and duration 120000 give 25.
			if (total > 0) {
				long pos = cur * activity.progressBar.getMax() / total;
				activity.progressBar.setProgress((int)pos);
				activity.duration = total;
			}
			return;
		case 1:
			// On timeout the loading view and network error tip are hidden while the video and
			// progress layouts are shown again.
			activity.videoPlayer.stop();
			activity.loadingView.setVisibility(View.GONE);
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.videoLayout.setVisibility(View.VISIBLE);
			activity.networkErrorTip.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.video_play_timeout, Toast.LENGTH_SHORT).show();
			return;
		case 2:
			activity.progressLayout.setVisibility(View.GONE);
			return;
		}
	}
}
