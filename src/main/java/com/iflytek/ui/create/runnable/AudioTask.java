/*
 * Base for the copy, encode, decode and download tasks: it holds the source and target paths, the
 * listener, a type code set by each subclass, and a cancel flag. Subclasses override run and
 * report through the helper methods. Each helper stays silent once cancelled is set, so no
 * callback follows a cancel.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.File;

/**
 * 音频拷贝/编码/解码/下载任务的基类
 * 
 */
public class AudioTask implements Runnable {
	protected Listener listener;
	protected String sourcePath;
	protected String targetPath;
	protected int taskType;
	protected final int bufferSize = 1024 * 4;
	/**
	 * Volatile, so a write by cancel on another thread is seen by the thread running run.
	 */
	protected volatile boolean cancelled = false;

	protected AudioTask(String sourcePath, String targetPath, Listener listener) {
		super();
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.listener = listener;
	}

	@Override
	public void run() {

	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * 进度
	 */
	protected final void reportProgress() {
		// Always reports a fixed 5 of 100, not a measured progress.
		if (null != listener && !cancelled)
			listener.onRunProgress(5, 100, taskType);
	}

	/**
	 * 错误
	 * 
	 * @param errId
	 *            错误码: -1 未知错误, -2 格式不支持, -3 存储空间不足, -4 存储卡不可用
	 */
	protected void reportError(int errId) {
		if (null != listener && !cancelled) {
			listener.onRunError(errId, taskType);
		}
	}

	/**
	 * 结束
	 */
	protected void reportComplete() {
		if (!cancelled && null != listener)
			listener.onRunComplete(targetPath, taskType);
	}

	protected final void reportAudioParam(AudioParam param) {
		if (null != listener && !cancelled)
			listener.onUpdateAudioParam(param);
	}

	protected final void reportDuration(String targetPath, int channelCount, int sampleBit) {
		if (null != listener && !cancelled) {
			long size = new File(targetPath).length();
			// Duration is bytes × 8000 ÷ (sampleBit × 16 × channelCount), computed in float and
			// then truncated; e.g. 2560 bytes at 16 bits mono gives 80000.
			int duration = (int) (size * 1000f * 8 / (sampleBit * 16 * channelCount));
			listener.onUpdateDuration(duration);
		}
	}


	public interface Listener {
		void onRunProgress(int progress, int maxProgress, int code);

		void onRunComplete(String targetPath, int taskType);

		void onRunError(int errId, int taskType);

		void onUpdateDuration(int duration);

		void onUpdateAudioParam(AudioParam param);
	}

}
