package com.iflytek.player.streamplayer;

final class PlaybackTask implements Runnable {
	
	final StreamAudioPlayer.PlayThread owner;

	PlaybackTask(StreamAudioPlayer.PlayThread pplayThread) {
		owner = pplayThread;
	}

	/**
	 * Completes the owning player's playback on whatever thread runs this task.
	 */
	@Override
	public final void run() {
		StreamAudioPlayer.completePlayback(owner.player);
	}
}
