/*
 * Wraps one system MediaPlayer together with the shared state that the package's listeners and
 * tasks read and write directly. open or openSource sets OPENING, calls onPlay and hands the data
 * source to OpenSourceTask on a new thread, which prepares asynchronously; PreparedListener then
 * seeks, starts and sets PLAYING. stop and reset swap in a fresh, configured MediaPlayer, so the
 * core stays usable, whereas releasePlayer leaves player null. Every new MediaPlayer must pass
 * through configure, because the callbacks are registered per instance.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.iflytek.utility.LogUtil;
import com.iflytek.utility.UrlUtils;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * 对系统播放器的封装
 */
public final class MediaPlayerCore {

	/**
	 * 系统播放器
	 */
	MediaPlayer player = null;
	/**
	 * 播放监听
	 */
	List<PlayerCallback> listeners = null;
	/**
	 * 状态
	 */
	PlayState state = PlayState.UNINIT;
	Context context = null;
	/**
	 * Holds the last position read; getCurrentPosition sets it to 0 when the player throws.
	 */
	private int position = 0;
	long startTime = 0L;
	/**
	 * Milliseconds to seek to once prepared; PreparedListener applies it only when it is above 0.
	 */
	int seekPosition = 0;

	
	/**
	 * 播放器实例
	 * @param context
	 */
	public MediaPlayerCore(Context context) {
		this.context = context;
		this.listeners = new ArrayList<PlayerCallback>();
		this.player = new MediaPlayer();

		configure();
	}

	void configure() {
		this.player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);

		this.player.setOnCompletionListener(new CompletionListener(this));	//播放完成监听
		this.player.setOnBufferingUpdateListener(new BufferingListener(this));
		this.player.setOnPreparedListener(new PreparedListener(this));
		this.player.setOnSeekCompleteListener(new SeekCompleteListener(this));
		this.player.setOnInfoListener(new InfoListener(this));
		this.player.setOnErrorListener(new ErrorListener(this));
	}

	/**
	 * 添加播放监听
	 * @param listener
	 */
	public void addListener(PlayerCallback listener) {
		this.listeners.add(listener);
	}

	public int getDuration() {
		int duration = 0;

		try {
			// Any exception, including one from a null player after releasePlayer, yields 0.
			duration = this.player.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return duration;
	}

	public int getCurrentPosition() {
		try {
			this.position = this.player.getCurrentPosition();
		} catch (Exception e) {
			this.position = 0;
		}
		return this.position;
	}

	public void open(String path, int seekPosition) {
		this.seekPosition = seekPosition;
		if (path != null){
			// Only paths starting with http in any letter case, https included, are encoded with
			// GBK; local paths and null pass through unchanged.
			if (path.toLowerCase().startsWith("http")){
				path = UrlUtils.urlEncodeChinese(path, "gbk");
			}
		}
		LogUtil.logError("MusicPlayer", "播放的URL：" +path);
		
		this.startTime = System.currentTimeMillis();
		
		LogUtil.logInfo("somusic", path);
		this.state = PlayState.OPENING;//正在打开
		notifyStarted();	//通知开始播放
		openSource(path, null, 0L, 0L);
	}

	void openSource(final String path, final FileDescriptor descriptor, final long startOffset, final long length) {
		new Thread(new OpenSourceTask(this, descriptor, path, startOffset, length)).start();	//打开数据源线程

		// The thread is only started here, so this logs the time from startTime to launching the
		// open, not to its completion.
		LogUtil.logError("playertrace", "打开链接耗时" + (System.currentTimeMillis() - this.startTime));
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		LogUtil.logError("playertrace", "开始停止播放器");
		reset();
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onStop();	//停止回调监听
		}
	}

	/**
	 * 重置，释放播放器
	 */
	void reset() {
		MediaPlayer player = this.player;

		// The new player is installed and configured before the old one is released, so
		// this.player never refers to a released instance; listeners are not notified here.
		this.player = new MediaPlayer();
		configure();	//重新配置监听
		this.state = PlayState.READY;
		try {
			player.release();	//释放播放器
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.logError("playertrace", "完成停止播放器");
	}

	/** 暂停播放 */
	public boolean pause() {
		boolean ret = false;

		// Only PLAYING can pause; a call while OPENING, for example, returns false with no
		// callback. If the system pause throws, the state still becomes PAUSED and listeners are
		// told.
		if (this.state == PlayState.PLAYING) {
			try {
				this.player.pause();	//系统自带的
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.state = PlayState.PAUSED;	//暂停状态
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onPause();
			}
			ret = true;
		}

		return ret;
	}
/**  继续播放 */
	public boolean resume() {
		boolean ret = false;

		if (this.state == PlayState.PAUSED) {
			try {
				this.player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.state = PlayState.PLAYING;
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onResume();
			}
			ret = true;
		}

		return ret;
	}

	void notifyStarted() {
		for (int idx = 0; idx < listeners.size(); idx++) {
			listeners.get(idx).onPlay();
		}
	}

	/**
	 * 释放播放器资源
	 */
	public void releasePlayer() {
		MediaPlayer player = this.player;

		this.player = null;
		this.state = PlayState.READY;
		// The old instance is released on a background ReleaseTask, so this call returns
		// immediately.
		new Thread(new ReleaseTask(this, player)).start();
	}
}
