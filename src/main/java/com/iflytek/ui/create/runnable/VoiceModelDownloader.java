/*
 * Takes a voice model through an ordered list of steps built for a role, using stepIndex as the
 * cursor that every callback moves. Each step is first brought to completion through download, and
 * advanceStep moves on. After the last one, the ModelVoiceStep taken from the list is started, or,
 * if there is none, a FileCopyTask copies modelDir to modelPath. A model run completing with
 * algType 9, or a step result of 3, restarts processing at index 0; results 4 and 6 move on until
 * all steps are done, when the temp file is deleted and onSuccess receives modelPath. Aborts, run
 * errors and failed renames call onFailure.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.utility.LogUtil;
import com.iflytek.voicemodel.ModelVoiceStep;
import com.iflytek.voicemodel.VoiceModelCache;
import com.iflytek.voicemodel.VoiceModelStep;
import com.iflytek.voicemodel.VoiceModelStepFactory;

import java.io.File;
import java.util.List;

/**
 * 语音模型下载任务
 */
public final class VoiceModelDownloader implements AudioTask.Listener, VoiceModelStep.StepListener,
		VoiceModelStep.ProcessListener {

	/**
	 * 下载到监听器
	 */
	public static interface ModelCallback {

		/**
		 * 下载或处理成功
		 * 
		 * @param modelPath
		 *            语音模型文件路径
		 */
		void onSuccess(String modelPath);

		/**
		 * 下载或处理失败
		 */
		void onFailure();
	}

	/** 下载到监听器 */
	private ModelCallback listener;

	/** 语音模型文件目录 */
	private String modelDir;

	/** 语音模型文件地址 */
	private String modelPath;

	/** 临时语音模型文件地址 */
	private String tempPath;

	/** 语音模型处理步骤 */
	private List<VoiceModelStep> steps;

	/** 当前步骤索引 */
	private int stepIndex = 0;

	/** 步骤个数 */
	private int stepCount = 0;

	/** 语音模型 */
	private ModelVoiceStep modelVoice;

	/**
	 * 创建下载任务
	 * 
	 * @param role
	 *            索引模型角色
	 * @param modelDir
	 *            语音模型文件目录
	 * @param modelPath
	 *            语音模型文件路径
	 * @param listener
	 *            监听器
	 */
	public VoiceModelDownloader(QueryVoiceModelResult.VoiceModelRole role, String modelDir, String modelPath,
			ModelCallback listener) {
		steps = VoiceModelStepFactory.createSteps(role);
		this.modelDir = modelDir;
		this.modelPath = modelPath;
		// Before each step, prepareNextStep renames the model file to this path, so the step reads
		// the old file and writes modelPath afresh.
		this.tempPath = modelPath + ".tmp";
		this.listener = listener;
	}

	/**
	 * 开始执行该下载任务
	 */
	public void start() {
		// 取出可能存在的语音模型
		for (VoiceModelStep step : steps) {
			if (step instanceof ModelVoiceStep) {
				modelVoice = (ModelVoiceStep) step;
				// The break right after the removal keeps the for-each iterator from being used
				// again; only the first ModelVoiceStep is taken.
				steps.remove(step);
				break;
			}
		}
		// stepCount leaves out the removed model step, so the last regular step is stepCount - 1;
		// with no regular steps, processSteps returns at once and no callback fires.
		stepCount = steps.size();
		processSteps();
	}

	/**
	 * 处理步骤，省略已完成的步骤
	 * 
	 * @return 是否还有未处理的步骤
	 */
	private boolean processSteps() {
		if (stepIndex >= stepCount) {
			return false;
		}
		VoiceModelStep step = steps.get(stepIndex);
		// 下载或处理已经完成，则跳过该步骤
		if (step.isCompleted()) {
			// When the last step is already done, the final stage starts here; the index then
			// passes stepCount, so the recursive call returns false.
			if (stepIndex == stepCount - 1) {
				if (modelVoice != null) { // 最后一步是语音模型，进入语音模型处理流程
					modelVoice.processListener = this;
					modelVoice.setPaths(modelDir, modelPath);
					modelVoice.start();
				} else { // 否则执行文件下载
					startDownload(modelDir, modelPath);
				}
			}
			stepIndex++;
			processSteps();
		} else {
			step.stepListener = this;
			if (!step.isCompleted()) {
				step.download();
			}
		}
		return true;
	}

	/**
	 * 开始执行文件下载
	 */
	private void startDownload(String url, String modelPath) {
		// modelDir arrives here as url and becomes the copy's first argument; an abort of the copy
		// comes back through onTaskAborted.
		FileCopyTask download = new FileCopyTask(url, modelPath, this);
		TaskExecutor.getInstance().runTask(download);
	}

	@Override
	public void advanceStep() {
		// This runs when a step finishes downloading and repeats the completed-step branch of
		// processSteps.
		if (stepIndex == stepCount - 1) { // 进入模型处理流程
			if (modelVoice != null) { // 最后一步是语音模型，进入语音模型处理流程
				modelVoice.processListener = this;
				modelVoice.setPaths(modelDir, modelPath);
				modelVoice.start();
			} else { // 否则执行文件下载
				startDownload(modelDir, modelPath);
			}
		} else { // 没到最后一布，直接执行下一步
			if (stepIndex < stepCount - 1) {
				stepIndex++;
				processSteps();
			}
		}
	}

	@Override
	public void onTaskAborted() {
		notifyFailure();
	}

	@Override
	public void onStepResult(int result) {
		switch (result) {
		// Results 4 and 6 both advance the cursor to the next processing step.
		case 4:
		case 6:
			LogUtil.logError("dev_log", "完成步骤：" + stepIndex);
			stepIndex++;
			// 如果才处理完最后一步
			if (stepIndex >= stepCount) {
				// 删除临时文件
				VoiceModelCache.deleteFile(tempPath);
				if (listener != null) {
					listener.onSuccess(modelPath);
				}
			} else {
				prepareNextStep();
			}
			break;
		// Result 3 restarts processing from the first step.
		case 3:
			stepIndex = 0;
			prepareNextStep();
			break;
		default:

			break;
		}
	}

	/**
	 * 准备处理下一步，目前的各个处理步骤需要输入文件和输出文件
	 */
	private void prepareNextStep() {
		// 清理文件
		File modelFile = new File(modelPath);
		File tempFile = new File(tempPath);
		boolean deleted;
		// deleteOnExit only registers the path for removal when the JVM exits; onStepResult
		// deletes the temp file after the last step.
		tempFile.deleteOnExit();
		if (modelFile.exists()) {
			// A missing model file or a failed rename both end the chain with onFailure, because
			// the next step needs the renamed file as its input.
			deleted = modelFile.renameTo(tempFile);
		} else {
			deleted = false;

		}
		if (!deleted) { // 文件处理失败
			notifyFailure();
			return;
		}
		VoiceModelStep step = steps.get(stepIndex);
		step.setPaths(tempPath, modelPath);
		step.processListener = this;
		step.start();
	}

	/**
	 * 通知失败
	 */
	private void notifyFailure() {
		if (listener != null) {
			listener.onFailure();
		}
	}

	@Override
	public void onRunProgress(int rate, int param1, int param2) {
	}

	@Override
	public void onRunComplete(String outputFilePath, int algType) {
		switch (algType) {
		// Only algType 9 starts the processing pass at step 0; other types are ignored.
		case 9:
			stepIndex = 0;
			prepareNextStep();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRunError(int errorCode, int algType) {
		notifyFailure();
	}

	@Override
	public void onUpdateDuration(int duration) {
	}

	@Override
	public void onUpdateAudioParam(AudioParam param) {
	}

}
