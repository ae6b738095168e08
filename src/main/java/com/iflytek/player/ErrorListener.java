/*
 * Turns system MediaPlayer errors into PlayerCallback error codes after bringing the core back to
 * READY.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

import com.iflytek.utility.LogUtil;

final class ErrorListener implements MediaPlayer.OnErrorListener {

	final MediaPlayerCore owner;

	ErrorListener(MediaPlayerCore owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.logError("MusicPlayer", "player error: " + what + ", " + extra);

		// Unknown errors stop the core, so listeners get onStop and then error 8. A dead media
		// server releases the player, waits 300 ms, builds and configures a new one and reports 9
		// without onStop. Anything else stops the core and reports -1.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			LogUtil.logInfo("somusic", "player error unknown");

			this.owner.stop();
			this.owner.state = PlayState.READY;
			for (int i = 0; i < this.owner.listeners.size(); i++) {
				this.owner.listeners.get(i).onError(8, null);
			}
			break;

		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			LogUtil.logInfo("somusic", "player error died");

			if (null != owner.player) {
				owner.player.release();
			}
			try {
				Thread.sleep(300L);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.owner.player = new MediaPlayer();
			this.owner.configure();
			this.owner.state = PlayState.READY;
			for (int i = 0; i < this.owner.listeners.size(); i++) {
				this.owner.listeners.get(i).onError(9, null);
			}
			break;

		default:
			this.owner.stop();
			this.owner.state = PlayState.READY;
			for (int i = 0; i < this.owner.listeners.size(); i++) {
				this.owner.listeners.get(i).onError(-1, null);
			}
			break;
		}
		// Returning true marks the error as handled, so the MediaPlayer does not also call its
		// completion listener.
		return true;
	}
}
