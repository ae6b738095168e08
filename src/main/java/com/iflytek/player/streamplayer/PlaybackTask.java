package com.iflytek.player.streamplayer;

final class PlaybackTask implements Runnable {
	
	final StreamAudioPlayer.PlayThread owner;

	PlaybackTask(StreamAudioPlayer.PlayThread pplayThread) {
		owner = pplayThread;
	}

	/**
	 * Starts the owning player's decode thread from whatever thread runs this task.
	 */
	@Override
	public final void run() {
		owner.player.startDecodeThread();
	}
}
