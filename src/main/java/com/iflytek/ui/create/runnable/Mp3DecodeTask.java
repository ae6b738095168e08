/*
 * Decodes an MP3 file to a PCM file with the pull decoder, after probing its format and checking
 * free space. run reports the probed parameters and a fixed progress, then completion or an error,
 * then the output duration. cancel and stopDecoding stop the decoder from another thread.
 * releaseOnce keeps the decoder from being released twice when run and cancel race.
 */
package com.iflytek.ui.create.runnable;

import android.os.Handler;

import com.iflytek.codec.MP3PullDecoderWrapper;
import com.iflytek.player.streamplayer.AudioFileProber;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.utility.SdCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MP3解码
 * 
 */
public final class Mp3DecodeTask extends AudioTask {
	private File outputFile; // pcm文件
	private boolean finished = false;
	private boolean notifyProgress = false;
	private MP3PullDecoderWrapper decoder;
	/**
	 * Last decoder passed to releaseOnce; it is compared by identity to skip a second release.
	 */
	private MP3PullDecoderWrapper releasedDecoder;
	private Handler handler = null;

	private float bytesNeeded;

	public Mp3DecodeTask(String inputFile, String outputDir, Listener listener) {
		super(inputFile, outputDir, listener);
		taskType = 1;
		outputFile = new File(targetPath);
	}

	@Override
	public final void run() {
		try {
			File file = new File(sourcePath);
			AudioFileProber prober = new AudioFileProber();
			int type = AudioFileProber.probeFormat(file);
			AudioParam param = type >= 0 ? prober.readParam(file, type) : null;
			if (null == param) {
				// 不支持当前格式
				reportError(-2);
			} else {
				reportAudioParam(param);
				reportProgress();

				long sdAvailSize = SdCardUtils.getSdCardAvailableSize();

				// 预估解码后所需空间
				bytesNeeded = file.length() * 12L;

				// 判断SDCARD容量
				if (sdAvailSize <= bytesNeeded * param.getChannelCount()) {
					// sdcard剩余空间不足
					reportError(-3);
				} else {
					MP3PullDecoderWrapper dec = new MP3PullDecoderWrapper();
					decoder = dec;

					FileOutputStream fout = new FileOutputStream(targetPath);
					FileInputStream fin = new FileInputStream(file);

					dec.registerDataSource(fin);
					dec.registerDataSkin(fout);

					// 展示解码进度
					if (notifyProgress) {
						handler.sendEmptyMessageDelayed(0, 1000);
					}

					// 开始解码
					int result = dec.startDecoderLoop();
					if (result == 0) { // 正常结束
						finished = true;
						reportComplete();
					} else if (result == -4){ //解码用户取消

					}	else{ // 出错
						reportError(-1);
					}

					// Runs even after a cancel, in which case cancel may already have released the
					// same decoder.
					releaseOnce(dec);
					reportDuration(targetPath, param.getChannelCount(), param.getSampleBit());
				}
			}
		} catch (IOException e) {
			if("No space left on device".equalsIgnoreCase(e.getMessage())){
				reportError(-3);
			}else{
				reportError(-1);
			}
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			reportError(-1);
		}
	}

	@Override
	public final void cancel() {
		super.cancel();

		// Read once into a local so the null check and the calls use the same reference.
		MP3PullDecoderWrapper d = decoder;
		if (d != null) {
			d.cancel();
			releaseOnce(d);
			decoder = null;
		}
	}

	private synchronized void releaseOnce(MP3PullDecoderWrapper d) {
		if (d != null && d != releasedDecoder) {
			releasedDecoder = d;
			d.release();
		}
	}

	/**
	 * Like cancel but without releasing, so the decoder is released by run once startDecoderLoop
	 * returns.
	 */
	public final void stopDecoding() {
		super.cancel();

		MP3PullDecoderWrapper d = decoder;
		if (d != null) {
			d.cancel();
			decoder = null;
		}
	}
}
