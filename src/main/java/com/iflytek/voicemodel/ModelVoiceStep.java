/*
 * A voice-model step that submits a VoiceChangeTask to the shared TaskExecutor, passing itself as
 * the task's callback along with inputPath and outputPath from VoiceModelStep. On completion it
 * reports RESULT_MODEL_READY.
 */
package com.iflytek.voicemodel;

import com.iflytek.ui.create.runnable.TaskExecutor;
import com.iflytek.ui.create.runnable.VoiceChangeTask;

/**
 * 语音模型：先把录音按变声参数变成角色的声音，完成后其余步骤在它的结果上依次处理。
 */
public final class ModelVoiceStep extends VoiceModelStep {

	private final int effectType;

	public ModelVoiceStep(int effectType) {
		super(null);
		this.effectType = effectType;
	}

	@Override
	public void start() {
		TaskExecutor.getInstance().runTask(new VoiceChangeTask(inputPath, outputPath, this, effectType));
	}

	@Override
	protected int doneResult() {
		return RESULT_MODEL_READY;
	}
}
