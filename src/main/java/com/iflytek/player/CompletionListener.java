/*
 * At the end of playback, resets the core to a fresh READY MediaPlayer and calls onComplete on
 * each listener, without the onStop that stop would send.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

	final MediaPlayerCore owner;

	CompletionListener(MediaPlayerCore owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		this.owner.reset();
		this.owner.state = PlayState.READY;
		MediaPlayerCore core = owner;
		for (int i = 0; i < core.listeners.size(); i++) {
			core.listeners.get(i).onComplete();;
		}
	}
}
