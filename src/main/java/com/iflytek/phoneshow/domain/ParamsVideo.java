/*
 * Options for a theme built from a video: the video path, fixed at construction, a loop flag, an
 * optional audio path and an audio switch.
 */
package com.iflytek.phoneshow.domain;

/**
 * 视频生成主题的参数
 */
public class ParamsVideo implements BaseDomain {

	private static final long serialVersionUID = 1L;

	private final String videoFile;
	private boolean isLoop = true;
	private String audioFile;
	/**
	 * Audio is off unless set, while isLoop starts true.
	 */
	private boolean enableAudio;

	public ParamsVideo(String videoFile) {
		this.videoFile = videoFile;
	}

	public String getVideoFile() {
		return videoFile;
	}

	public boolean isLoop() {
		return isLoop;
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public boolean isEnableAudio() {
		return enableAudio;
	}

	public void setEnableAudio(boolean enableAudio) {
		this.enableAudio = enableAudio;
	}
}
