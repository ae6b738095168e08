/*
 * Wraps one MediaPlayer and records its lifecycle in playState, which is the only record here of
 * which MediaPlayer calls are currently allowed. The constructor routes all five MediaPlayer
 * callbacks to this object, which updates playState and forwards each to listener. Callers go
 * through setDataSource, setDisplay and prepareAsync, then after onPrepared use start, pause,
 * seekTo and stop; reset returns to IDLE. Failures in setDataSource and prepareAsync reach
 * listener the same way as runtime errors, through onError on the main thread.
 */
package com.iflytek.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.iflytek.utility.LogUtil;

import java.io.IOException;

/**
 * 视频播放器：包装MediaPlayer，记录播放状态，并把MediaPlayer的事件转给listener
 */
public final class VideoPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

	/**
	 * 视频播放状态
	 */
	public enum VideoPlayState {
		/** 没有数据源（新建或reset之后） */
		IDLE,
		/** 已设置数据源，可以准备 */
		INIT,
		/**
		 * Set by prepareAsync; onPrepared moves it to PREPARED.
		 */
		PREPARING,
		PREPARED,
		PLAYING,
		PAUSED,
		/**
		 * In STOP hasMedia is false, so getDuration and getCurrentPosition return 0 and seekTo is
		 * ignored.
		 */
		STOP,
		COMPLETED,
		ERROR
	}

	/**
	 * 视频播放事件监听
	 */
	public interface VideoPlayerListener extends MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
	}

	private final MediaPlayer mediaPlayer;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Starts IDLE, so the first setDataSource skips reset.
	 */
	public VideoPlayState playState = VideoPlayState.IDLE;
	public VideoPlayerListener listener;

	public VideoPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
	}

	/**
	 * 设置数据源，MediaPlayer不在空闲状态时先reset
	 */
	public void setDataSource(String path) {
		try {
			// MediaPlayer accepts setDataSource only in its idle state, so any other state is
			// reset first.
			if (playState != VideoPlayState.IDLE) {
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(path);
			playState = VideoPlayState.INIT;
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			LogUtil.logError("VideoPlayer", "设置数据源失败：" + e);
			playState = VideoPlayState.ERROR;
			postError();
		}
	}

	/**
	 * 同MediaPlayer的出错回调一样经消息队列通知listener，调用方随后对界面的设置不会盖过出错的处理
	 */
	private void postError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reuses onError, so listener sees MEDIA_ERROR_UNKNOWN with extra 0 and playState
				// stays ERROR.
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		});
	}

	public void setDisplay(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	public void prepareAsync() {
		try {
			mediaPlayer.prepareAsync();
			// Set only after prepareAsync returns without throwing.
			playState = VideoPlayState.PREPARING;
		} catch (IllegalStateException e) {
			LogUtil.logError("VideoPlayer", "准备失败：" + e);
			playState = VideoPlayState.ERROR;
			postError();
		}
	}

	public void start() {
		// No state check here: playState becomes PLAYING once MediaPlayer.start returns, whatever
		// it was before.
		mediaPlayer.start();
		playState = VideoPlayState.PLAYING;
	}

	/**
	 * 暂停；刚准备好还没开始的只记为暂停
	 */
	public void pause() {
		// Also pauses from COMPLETED, which then counts as PAUSED; any other state leaves the call
		// without effect.
		if (playState == VideoPlayState.PLAYING || playState == VideoPlayState.COMPLETED) {
			mediaPlayer.pause();
			playState = VideoPlayState.PAUSED;
		} else if (playState == VideoPlayState.PREPARED) {
			playState = VideoPlayState.PAUSED;
		}
	}

	/**
	 * 停止；没有开始准备的（空闲、已设数据源、出错）不变
	 */
	public void stop() {
		if (playState == VideoPlayState.IDLE || playState == VideoPlayState.INIT
				|| playState == VideoPlayState.ERROR) {
			return;
		}
		// Reached from PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED or an earlier STOP.
		mediaPlayer.stop();
		playState = VideoPlayState.STOP;
	}

	public void reset() {
		mediaPlayer.reset();
		playState = VideoPlayState.IDLE;
	}

	public void release() {
		mediaPlayer.release();
		playState = VideoPlayState.IDLE;
	}

	public boolean isPlaying() {
		// Reads the tracked state, not MediaPlayer.isPlaying.
		return playState == VideoPlayState.PLAYING;
	}

	public void seekTo(int msec) {
		if (hasMedia()) {
			mediaPlayer.seekTo(msec);
		}
	}

	public int getDuration() {
		// Returns 0 outside the states hasMedia accepts, without calling MediaPlayer.
		return hasMedia() ? mediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * 准备好之后（直到停止或出错）才能取时长、位置和拖动
	 */
	private boolean hasMedia() {
		return playState == VideoPlayState.PREPARED || playState == VideoPlayState.PLAYING
				|| playState == VideoPlayState.PAUSED || playState == VideoPlayState.COMPLETED;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		playState = VideoPlayState.PREPARED;
		if (listener != null) {
			listener.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// COMPLETED still counts for hasMedia, so position and duration stay readable and pause
		// still acts.
		playState = VideoPlayState.COMPLETED;
		if (listener != null) {
			listener.onCompletion(mp);
		}
	}

	/**
	 * 出错后不再收到onCompletion，状态保持ERROR
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.logError("VideoPlayer", "播放出错：" + what + ", " + extra);
		playState = VideoPlayState.ERROR;
		if (listener != null) {
			listener.onError(mp, what, extra);
		}
		// Returning true tells MediaPlayer the error was handled by this class.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null) {
			listener.onBufferingUpdate(mp, percent);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (listener != null) {
			listener.onSeekComplete(mp);
		}
	}
}
