/*
 * Options for a theme built from one image: the image path, fixed at construction, a loop flag
 * that starts true, and an optional audio path.
 */
package com.iflytek.phoneshow.domain;

/**
 * 单张图片生成主题的参数
 */
public class ParamsSingleImage implements BaseDomain {

	private static final long serialVersionUID = 1L;

	private final String imageFile;
	private boolean isLoop = true;
	private String audioFile;

	public ParamsSingleImage(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getImageFile() {
		return imageFile;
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
}
