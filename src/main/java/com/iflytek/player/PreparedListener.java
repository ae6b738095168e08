/*
 * Once preparation ends, notifies onPrepared, seeks to the stored position if it is above 0,
 * starts playback, sets PLAYING and notifies onStart. After a seek, SeekCompleteListener starts
 * playback and notifies onStart again.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

import com.iflytek.utility.LogUtil;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

	final MediaPlayerCore owner;

	PreparedListener(MediaPlayerCore owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
		LogUtil.logError("somusic", "缓冲时间：" + (System.currentTimeMillis() - this.owner.startTime));

		for (int i = 0; i < this.owner.listeners.size(); i++) {
			this.owner.listeners.get(i).onPrepared();
		}

		if (this.owner.seekPosition > 0) {
			this.owner.player.seekTo(this.owner.seekPosition);
		}
		this.owner.player.start();	//开始播放
		this.owner.state = PlayState.PLAYING;	//播放状态
		for (int i = 0; i < this.owner.listeners.size(); i++) {
			this.owner.listeners.get(i).onStart();	//通知开始播放
		}
	}
}
