/*
 * Plays raw PCM data from a PcmPlayableItem through a streaming AudioTrack. play derives the
 * duration from the byte count and format, configures the track and starts a worker thread (run)
 * that copies chunks from the item into the track. Completion comes from the track's marker
 * callback or from delayed message 0 on PcmHandler. notifyComplete makes sure onComplete fires
 * once per play.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.iflytek.player.item.PcmPlayableItem;
import com.iflytek.utility.LogUtil;

import java.io.IOException;

public final class PcmPlayer extends BasePlayer
implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable {

	@Override
	public final boolean supports(PlayerType type) {
		
		// 支持PCM格式播放
		return type == PlayerType.TypePCM;
	}

	@Override
	public final boolean isLoading() {
		return false;
	}

	@Override
	public final boolean supportsSeek() {
		return false;
	}

	@Override
	public final void create(Context context) {
		state = PlayState.READY;
	}
	
	@Override
	public final void release() {
		stop();
	}

	@Override
	public final int play(PlayableItem item) {
		
		if (item == null)
			return -1;
		
		completed = false;
		state = PlayState.OPENING;
		if (listener != null)
			listener.onPlay();
		
		// The item must be a PcmPlayableItem; any other type throws ClassCastException.
		pcmItem = (PcmPlayableItem)item;
		
		positionMs = pcmItem.getSeconds();
		pcmInfo = pcmItem.getFormat();
		if (pcmInfo == null)
			return -1;
		long av = pcmItem.getTotalBytes();
		// Stereo halves the byte count, so the duration is per channel. For example, 320000 bytes,
		// mono, 16 bits and 16000 Hz give 320000*1000*8/(16*16000) = 10000 ms. The same audio in
		// stereo is 640000 bytes, which is halved back to 320000.
		if (pcmInfo.channel == 2)
			av = av / 2;
		durationMs = (int)(av * 1000 * 8 / (pcmInfo.bitDepth*pcmInfo.sampleRate));
		LogUtil.logDebug("devlog", "PCM数据长度：" + av);
		LogUtil.logDebug("devlog", "PCM bits: " + pcmInfo.bitDepth);
		LogUtil.logDebug("devlog", "PCM 采样率：" + pcmInfo.sampleRate);
		LogUtil.logDebug("devlog", "PCM 时长： " + durationMs/1000);
		
		// Clips shorter than one second get a completion message one second later.
		if ((durationMs / 1000) <= 0) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
		
		// When the starting position is already within a second of the end, completion is
		// scheduled for exactly the remaining time.
		if (durationMs - positionMs < 1000) {
			handler.sendEmptyMessageDelayed(0, durationMs-positionMs);
		}
		
		if (pcmInfo.bitDepth != 16 && pcmInfo.bitDepth != 8) {
			LogUtil.logWarn("PCMPlayer", "注意：可能比特率传递错了，应该传递8或者16");
		}
		
		// Channel 1 maps to mono and any other value to stereo. Any depth other than 8 is played
		// as 16-bit.
		int channelConfiguration = pcmInfo.channel == 1 ? 
				AudioFormat.CHANNEL_CONFIGURATION_MONO :
					AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		int depth = (pcmInfo.bitDepth == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		int bufferSize = android.media.AudioTrack.getMinBufferSize(pcmInfo.sampleRate, 
				channelConfiguration,
				depth);
		this.bufferSize = bufferSize;
		// Each read fills one minimum-size chunk, while the track's own buffer is twice that size.
		this.buffer = new byte[this.bufferSize];
		this.track = new android.media.AudioTrack(
				AudioManager.STREAM_MUSIC,
				pcmInfo.sampleRate, 
				channelConfiguration, 
				depth, 
				bufferSize * 2, 
				AudioTrack.MODE_STREAM);
		// 每10毫秒通知一次播放位置
		notifyPeriod = pcmInfo.sampleRate * 10 / 1000;
		// The period is in frames: at 44100 Hz it is 441 frames, which matches the 10 ms added to
		// positionMs on each callback.
		track.setPositionNotificationPeriod(notifyPeriod);
		// The long cast keeps the product from overflowing int. At 16000 Hz and 10000 ms the
		// marker lands at frame 160000, where onMarkerReached ends playback.
		int markerPositionInSamples = (int) ((long) pcmInfo.sampleRate * durationMs / 1000);
		track.setNotificationMarkerPosition(markerPositionInSamples);
		track.setPlaybackPositionUpdateListener(this);
		state = PlayState.PLAYING;
		if (listener != null)
			listener.onStart();
		
		thread = new Thread(this);
		thread.start();
		
		return 0;
	}

	@Override
	public final boolean pause() {
		
		if (state == PlayState.PLAYING) {
			state = PlayState.PAUSED;
			try {
				track.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (listener != null)
				listener.onPause();
			return true;
		}
		return false;
	}

	@Override
	public final boolean resume() {
		
		if (state == PlayState.PAUSED) {
			track.play();
			state = PlayState.PLAYING;
			if (listener != null)
				listener.onResume();
			return true;
		}
		return false;
	}

	/**
	 * Clearing thread makes the worker's loop condition fail, and the worker then releases the
	 * track. The item is released and the state returns to READY even if stopping throws.
	 */
	@Override
	public final int stop() {
		
		try {
			// stop pcm playback
			if (track != null) {
				try { track.stop(); } catch (Exception e) { e.printStackTrace(); }
				track = null;
			}
			// do not forget to stop thread
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// release pcm playable
		if (pcmItem != null) {
			try { pcmItem.release(); } catch (IOException e) { e.printStackTrace(); }
			pcmItem = null;
		}
		
		// update state
		state = PlayState.READY;
		if (listener != null)
			listener.onStop();
		
		return 0;
	}

	@Override
	public final PlayState getState() {
		return state;
	}

	@Override
	public final void setListener(PlayerCallback listener) {
		this.listener = listener;
	}

	@Override
	public final int getDuration() {
		return durationMs;
	}

	@Override
	public final int getPosition() {
		return positionMs;
	}

	/**
	 * Works on local copies of track and pcmItem, so stop() nulling those fields does not disturb
	 * this thread. The loop ends when the item has no more data, when thread no longer refers to
	 * this thread, or on interruption.
	 */
	@Override
	public final void run() {
		
		AudioTrack t = track;
		PcmPlayableItem item = pcmItem;
		try {
			
			// The first chunk is written before play() so the track starts with data queued.
			int nread = item.read(buffer);
			t.write(buffer, 0, nread);
			t.play();
			nread = item.read(buffer);
			while (nread > 0 && thread == Thread.currentThread() && !Thread.interrupted()) {
				
				// write buffer
				try {
					if (paused) {
						Thread.sleep(10);
						continue;
					}
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				
				synchronized (this) {
					
					if (t == null) {
						return;
					}
					
					t.write(buffer, 0, nread);
				}
				
				// next buffer
				nread = item.read(buffer);
				
				// Writing is held while the state is PAUSED, polling every 100 ms.
				while (state == PlayState.PAUSED) {
					Thread.sleep(100);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) { 
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (t != null) {
			t.release();
		}
	}

	@Override
	public final void onMarkerReached(AudioTrack track) {
		
		LogUtil.logError("devlog", "play complete1");
		state = PlayState.READY;
		notifyComplete();
	}

	@Override
	public final void onPeriodicNotification(AudioTrack track) {
		// Each callback adds 10 ms. Within the last second, every callback schedules a completion
		// message one second ahead.
		this.positionMs += 10;
		if (durationMs - positionMs <= 1000) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	private AudioTrack track;
	private Thread thread;
	private int bufferSize = 0;
	private int durationMs = 0;
	private byte[] buffer = null;
	private int positionMs = 0;
	private PcmPlayableItem pcmItem;
	private PcmPlayableItem.AudioFormat pcmInfo;
	private PlayerCallback listener;
	private PlayState state = PlayState.UNINIT;
	private int notifyPeriod;
	private boolean paused = false;
	private boolean completed = false;
	private Handler handler = new PcmHandler(this);
	
	/**
	 * onComplete runs only once until the next play resets completed. Removing queued message 0
	 * drops any fallback messages still pending.
	 */
	final void notifyComplete() {
		
		state = PlayState.READY;
		//若非完成状态
		if (listener != null && !completed) {
			completed = true;
			listener.onComplete();
			LogUtil.logError("devlog", "play complete");
		}
		
		handler.removeMessages(0);
	}

	@Override
	public final void setSegment(int start, int end) {
	}
}
