/*
 * Ignores every info event from the system MediaPlayer, returning false to report it as unhandled.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

final class InfoListener implements MediaPlayer.OnInfoListener {

	final MediaPlayerCore owner;

	InfoListener(MediaPlayerCore owner) {
		this.owner = owner;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
