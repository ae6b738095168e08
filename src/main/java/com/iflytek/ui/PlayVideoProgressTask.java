package com.iflytek.ui;

import java.util.TimerTask;

final class PlayVideoProgressTask extends TimerTask {

    final PlayVideoActivity activity;

    PlayVideoProgressTask(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs on the timer thread and sends message 0 to the handler only while the video is
        // playing.
        if (activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
            // skip progress updates while the user is dragging the progress bar
            if (!activity.progressBar.isPressed()) {
                activity.controlHandler.sendEmptyMessage(0);
            }
        }
    }

}
