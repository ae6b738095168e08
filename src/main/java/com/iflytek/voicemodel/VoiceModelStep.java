/*
 * Defines one stage of a voice-role pipeline that runs in two phases. download() fetches the
 * stage's resource into VoiceModelCache unless it is already cached, and reports the outcome to
 * stepListener. start() is implemented by subclasses and turns inputPath into outputPath by
 * running a task with this object as that task's AudioTask.Listener. A successful run reports
 * doneResult() to processListener; a failed run deletes outputPath and then forwards the error.
 * Downloads report through the separate DownloadListener, so they never reach the processing
 * callbacks. Call setPaths before start(); either listener may be left null.
 */
package com.iflytek.voicemodel;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.HttpDownloadTask;
import com.iflytek.ui.create.runnable.TaskExecutor;
import com.iflytek.utility.StringUtils;

/**
 * 变声角色的一个处理步骤。先 download() 准备素材（已缓存则直接完成），再 start() 把 inputPath 处理成
 * outputPath。下载结果报给 stepListener，处理结果报给 processListener。
 */
public abstract class VoiceModelStep implements AudioTask.Listener {

	/** 处理完成 */
	public static final int RESULT_DONE = 4;
	/** 语音模型已生成，后续步骤从头开始处理 */
	public static final int RESULT_MODEL_READY = 3;

	/** 素材下载监听 */
	public interface StepListener {
		/** 本步骤素材已就绪，进入下一步 */
		void advanceStep();

		/** 素材下载失败 */
		void onTaskAborted();
	}

	/** 处理监听；处理出错时经 AudioTask.Listener.onRunError 报告 */
	public interface ProcessListener extends AudioTask.Listener {
		void onStepResult(int result);
	}

	public StepListener stepListener;
	public ProcessListener processListener;
	protected String inputPath;
	protected String outputPath;
	/** 需要下载的素材 url，没有则为 null */
	protected final String resourceUrl;

	protected VoiceModelStep(String resourceUrl) {
		// A blank url is stored as null, so isCompleted() sees nothing to fetch and download()
		// advances at once.
		this.resourceUrl = StringUtils.isBlank(resourceUrl) ? null : resourceUrl;
	}

	public final void setPaths(String inputPath, String outputPath) {
		this.inputPath = inputPath;
		this.outputPath = outputPath;
	}

	/** 素材是否已在本地缓存中。 */
	public boolean isCompleted() {
		return resourceUrl == null || VoiceModelCache.isCached(resourceUrl);
	}

	/** 下载素材到缓存。 */
	public void download() {
		// When the resource is already cached, advanceStep runs synchronously on the caller's
		// thread. Otherwise it arrives later from DownloadListener.
		if (isCompleted()) {
			if (stepListener != null) {
				stepListener.advanceStep();
			}
			return;
		}
		TaskExecutor.getInstance().runTask(new HttpDownloadTask(VoiceModelCache.getCachePath(resourceUrl),
				new DownloadListener(), resourceUrl));
	}

	/** 处理 inputPath，结果写到 outputPath。 */
	public abstract void start();

	/** 处理任务完成时的结果码 */
	protected int doneResult() {
		return RESULT_DONE;
	}

	@Override
	public void onRunComplete(String targetPath, int taskType) {
		if (processListener != null) {
			processListener.onStepResult(doneResult());
		}
	}

	@Override
	public void onRunError(int errId, int taskType) {
		// Whatever the failed task had written to outputPath is removed before the error is passed
		// on.
		VoiceModelCache.deleteFile(outputPath);
		if (processListener != null) {
			processListener.onRunError(errId, taskType);
		}
	}

	@Override
	public void onRunProgress(int progress, int maxProgress, int code) {
	}

	@Override
	public void onUpdateDuration(int duration) {
	}

	@Override
	public void onUpdateAudioParam(AudioParam param) {
	}

	/** 素材下载结果 */
	private final class DownloadListener implements AudioTask.Listener {
		@Override
		public void onRunComplete(String targetPath, int taskType) {
			if (stepListener != null) {
				stepListener.advanceStep();
			}
		}

		@Override
		public void onRunError(int errId, int taskType) {
			// The partial download at the cache path is removed before the abort is reported.
			VoiceModelCache.deleteFile(VoiceModelCache.getCachePath(resourceUrl));
			if (stepListener != null) {
				stepListener.onTaskAborted();
			}
		}

		@Override
		public void onRunProgress(int progress, int maxProgress, int code) {
		}

		@Override
		public void onUpdateDuration(int duration) {
		}

		@Override
		public void onUpdateAudioParam(AudioParam param) {
		}
	}
}
