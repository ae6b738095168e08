/*
 * Plays media from a region of an already opened file descriptor, given by an AssetsPlayItem's
 * offset and length, through one MediaPlayerCore. create must run before play, or play returns -1.
 * A listener passed to setListener before create is attached when the core is built, and one
 * passed afterwards is attached at once. play only starts the asynchronous open, so state changes
 * and errors arrive later through the core's PlayerCallback list. After release, getState reports
 * UNINIT and position and duration read 0.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.LogUtil;

import java.io.FileDescriptor;

/**
 * 播放asset资源文件的播放器
 */
public final class AssetsPlayer extends BasePlayer {

	private MediaPlayerCore core;
	private AssetsPlayItem currentItem;
	private PlayerCallback listener;

	@Override
	public boolean supports(PlayerType type) {
		return (type == PlayerType.TypeAssets);
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void create(Context context) {
		if (null == this.core) {
			this.core = new MediaPlayerCore(context);
			if (null != listener) {
				this.core.addListener(listener);
			}
		}
	}

	@Override
	public void release() {

		if (null != this.core) {
			this.core.stop();
			this.core.releasePlayer();
			this.core = null;
		}
	}

	@Override
	public int play(PlayableItem item) {
		int ret = 0;

		do {
			if (!supports(item.getPlayerType())) {
				ret = -1;
				break;
			}

			currentItem = (AssetsPlayItem) item;

			// path stays null and the descriptor goes to openSource, so the data source is set
			// from the descriptor region.
			String path = null;
			final FileDescriptor descriptor = currentItem.fileDescriptor;
			final long startOffset = currentItem.startOffset;
			final long length = currentItem.length;

			MediaPlayerCore core = this.core;
			if (null == core) {
				ret = -1;
				break;
			}
			LogUtil.logError("MusicPlayer", "播放的文件描述符：" + descriptor);
			core.startTime = System.currentTimeMillis();
			// This follows MediaPlayerCore.open without its URL encoding: OPENING and onPlay come
			// before the background open starts.
			core.state = PlayState.OPENING;
			core.notifyStarted();
			core.openSource(path, descriptor, startOffset, length);
		} while (false);

		return ret;
	}

	@Override
	public boolean pause() {
		boolean ret = false;

		if (null != this.core) {
			ret = this.core.pause();
		}

		return ret;
	}

	@Override
	public boolean resume() {
		boolean ret = false;

		if (null != this.core) {
			ret = this.core.resume();
		}

		return ret;
	}

	@Override
	public int stop() {
		if (null != this.core) {
			this.core.stop();
		}

		return 0;
	}

	@Override
	public PlayState getState() {
		PlayState ret = PlayState.UNINIT;

		if (null != this.core) {
			ret = this.core.state;
		}

		return ret;
	}

	@Override
	public void setListener(PlayerCallback listener) {
		this.listener = listener;
		// Appends to the core's list, unlike AudioPlayer, which replaces it, so each call adds
		// another callback entry.
		if (null != this.core && this.listener != null) {
			this.core.addListener(this.listener);
		}
	}

	@Override
	public int getDuration() {
		int duration = 0;

		if (null != this.core) {
			duration = this.core.getDuration();
		}

		return duration;
	}

	@Override
	public int getPosition() {
		int poistion = 0;

		if (null != this.core) {
			poistion = this.core.getCurrentPosition();
		}

		return poistion;
	}
}
