/*
 * Turns a role's parameter list into ordered VoiceModelStep objects, keeping the list's order and
 * skipping null, empty or unusable items. Voice-change items become ModelVoiceStep with an integer
 * parameter. Background, prefix and suffix items need a non-blank audio url and become a
 * BackgroundStep or a ConcatStep. BackgroundStep chains two tasks, an MP3 decode and then a mix,
 * through its own completion callback. ConcatStep runs a single file concatenation.
 */
package com.iflytek.voicemodel;

import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.ui.create.runnable.ConcatFilesTask;
import com.iflytek.ui.create.runnable.MixAudioTask;
import com.iflytek.ui.create.runnable.Mp3DecodeTask;
import com.iflytek.ui.create.runnable.TaskExecutor;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把角色的各项参数（变声、加背景音、加前缀、加后缀）按文档顺序变成处理步骤。
 */
public final class VoiceModelStepFactory {

	private VoiceModelStepFactory() {
	}

	/** 返回的列表可修改。 */
	public static List<VoiceModelStep> createSteps(QueryVoiceModelResult.VoiceModelRole role) {
		List<VoiceModelStep> steps = new ArrayList<VoiceModelStep>();
		if (role == null) {
			return steps;
		}
		for (QueryVoiceModelResult.VoiceModelItem item : role.mParams) {
			if (item == null || item.isNull()) {
				continue;
			}
			if (item.isVoiceChange()) {
				// Integer.parseInt throws NumberFormatException on a non-numeric mVCParam, which
				// ends the whole call with no list returned.
				steps.add(new ModelVoiceStep(Integer.parseInt(item.mVCParam)));
			} else if (StringUtils.isBlank(item.mAudioUrl)) {
				// Non-voice items without an audio url are dropped, as are items that match none
				// of the kinds below.
				continue;
			} else if (item.isAddBG()) {
				steps.add(new BackgroundStep(item.mAudioUrl));
			} else if (item.isAddPrefix()) {
				steps.add(new ConcatStep(item.mAudioUrl, true));
			} else if (item.isAddTail()) {
				steps.add(new ConcatStep(item.mAudioUrl, false));
			}
		}
		return steps;
	}

	/** 与背景音混音：背景音是 MP3，先解码成 PCM，解码完成后再混音 */
	static final class BackgroundStep extends VoiceModelStep {
		BackgroundStep(String url) {
			super(url);
		}

		@Override
		public void start() {
			TaskExecutor.getInstance().runTask(
					new Mp3DecodeTask(VoiceModelCache.getCachePath(resourceUrl), outputPath + ".bg", this));
		}

		@Override
		public void onRunComplete(String targetPath, int taskType) {
			// A taskType of 1 is treated as the decode finishing, and the decoded file at
			// targetPath becomes the mix's second input. Any other completion is taken as the mix
			// finishing: the temporary outputPath + ".bg" is deleted and the base class reports
			// the result.
			if (taskType == 1) { // 解码完成
				TaskExecutor.getInstance().runTask(new MixAudioTask(inputPath, targetPath, outputPath, this));
			} else {
				VoiceModelCache.deleteFile(outputPath + ".bg");
				super.onRunComplete(targetPath, taskType);
			}
		}
	}

	/** 在声音前（前缀）或后（后缀）接上一段音频 */
	static final class ConcatStep extends VoiceModelStep {
		private final boolean prefix;

		ConcatStep(String url, boolean prefix) {
			super(url);
			this.prefix = prefix;
		}

		@Override
		public void start() {
			String part = VoiceModelCache.getCachePath(resourceUrl);
			// For a prefix the cached clip goes first, {clip, input}; for a suffix the order is
			// {input, clip}.
			String[] files = prefix ? new String[] { part, inputPath } : new String[] { inputPath, part };
			TaskExecutor.getInstance().runTask(new ConcatFilesTask(files, outputPath, this));
		}
	}
}
