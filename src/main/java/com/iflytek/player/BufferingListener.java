/*
 * Forwards each buffering update from the system MediaPlayer, the percentage buffered or played so
 * far, to every PlayerCallback of the owning core as onProgress.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final MediaPlayerCore owner;

	BufferingListener(MediaPlayerCore owner) {
		this.owner = owner;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		MediaPlayerCore core = this.owner;
		for (int idx = 0; idx < core.listeners.size(); idx++) {
			core.listeners.get(idx).onProgress(percent);;
		}
	}
}
