/*
 * After each completed seek, starts the player, marks the core PLAYING and calls onStart on every
 * listener, whatever the state was before the seek.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

	final MediaPlayerCore owner;

	SeekCompleteListener(MediaPlayerCore owner) {
		this.owner = owner;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		owner.player.start();
		owner.state = PlayState.PLAYING;
		for (int i = 0; i < owner.listeners.size(); i++) {
			owner.listeners.get(i).onStart();
		}
	}
}
