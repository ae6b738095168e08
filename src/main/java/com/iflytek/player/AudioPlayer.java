/*
 * Plays TTS, network music and local music from a URL through one MediaPlayerCore. When the item
 * has a URL, play opens it at once through UrlProxyUtil. When it has none yet, play registers this
 * player as the item's PlayableItemListener and waits. The item then calls onError, where type 0
 * means a URL is ready, and that URL is opened the same way. create must come before play, or play
 * returns -5.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.LogUtil;

/**
 * 播放URL地址的播放器
 */
public final class AudioPlayer extends BasePlayer implements PlayableItem.PlayableItemListener {

	private MediaPlayerCore core;
	/**
	 * 播放消息回调
	 */
	private PlayerCallback listener;
	/**
	 * True from the moment play starts waiting for the item's URL until onError or stop clears it;
	 * isLoading reports it.
	 */
	private boolean playing;
	/**
	 * Taken when the URL request begins; onError logs the elapsed milliseconds from it.
	 */
	private long requestStartTime;
	private UrlPlayableItem item = null;

	@Override
	public boolean supports(PlayerType type) {
		if (null == type) {
			return false;
		}

		switch (type) {
		case TypeTTS:
		case TypeNetMusic:
		case TypeLocalMusic:
			return true;
		default:
			break;
		}

		return false;
	}

	@Override
	public boolean isLoading() {
		return playing;
	}

	@Override
	public void create(Context context) {
		if (this.core == null) {
			this.core = new MediaPlayerCore(context);
			this.playing = false;
			if (listener != null) {
				this.core.addListener(listener);
			}
		}
	}

	@Override
	public void release() {
		if (this.core != null) {
			this.core.stop();
			this.core.releasePlayer();
			this.core = null;
		}
	}

	@Override
	public int play(PlayableItem playableItem) {
		// 0 means the open or the URL request was started; -2 means an unsupported type, -5 means
		// no core.
		int ret = 0;

		do {
			// 检查是否支持
			if (!supports(playableItem.getPlayerType())) {
				LogUtil.logError("AudioPlayer", "播放器不兼容");
				ret = -2;
				break;
			}

			if (this.core == null) {
				LogUtil.logError("AudioPlayer", "你还没有调用create方法，不能使用");
				ret = -5;
				break;
			}

			this.item = (UrlPlayableItem) playableItem;

			String url = this.item.getUrl();
			if (null != url) {
				final String realUrl = UrlProxyUtil.proxyUrl(core.context, url);
				// seekPosition is passed as open's second argument, which MediaPlayerCore keeps as
				// the seek position applied after prepare.
				this.core.open(realUrl, this.item.seekPosition);//播放地址
			} else if (null != this.item) {
				if (null != this.listener) {
					listener.onLoading();
				}

				this.playing = true;
				requestStartTime = System.currentTimeMillis();
				this.item.setListener(this);	//附加数据加载监听器
			}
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
		// Runs even without a core, so a pending URL request is still cancelled.
		playing = false;
		if (null != this.item) {
			this.item.cancelRequest();
		}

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
		if (null != this.core && this.listener != null) {
			MediaPlayerCore core = this.core;
			PlayerCallback callback = this.listener;
			// Replaces the whole list, so the core notifies only this callback; with no core, the
			// stored callback is attached in create.
			core.listeners.clear();
			core.listeners.add(callback);
		}
	}

	@Override
	public void onError(String url, int type, String msg) {
		playing = false;
		// Type 0 is the success path: the URL is proxied and opened with the item's seek position,
		// then onLoaded is sent. Any other type reaches the listener as error 1 with the item's
		// message.
		if (0 == type) {
			LogUtil.logError("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - requestStartTime) + "毫秒");
			LogUtil.logError("kuyin", "播放地址：" + url);
			final String realUrl = UrlProxyUtil.proxyUrl(core.context, url);
			this.core.open(realUrl, this.item.seekPosition);
			if (null != listener) {
				listener.onLoaded();
			}
		} else {
			if (null != listener) {
				listener.onError(1, msg);
			}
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
