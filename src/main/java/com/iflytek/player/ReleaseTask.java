/*
 * Releases a MediaPlayer already detached from its core on a background thread, printing any
 * exception so the thread ends normally.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

final class ReleaseTask implements Runnable {

	final MediaPlayerCore owner;
	final MediaPlayer player;

	ReleaseTask(MediaPlayerCore owner, final MediaPlayer player) {
		this.owner = owner;
		this.player = player;
	}

	@Override
	public void run() {
		try {
			this.player.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
