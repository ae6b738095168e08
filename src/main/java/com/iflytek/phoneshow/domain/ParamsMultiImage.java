/*
 * Options for a theme built from several images: the image paths, a loop flag, an audio path, the
 * time between images and the animation length.
 */
package com.iflytek.phoneshow.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 多张图片轮播生成主题的参数，时间单位毫秒
 */
public class ParamsMultiImage implements BaseDomain {

	private static final long serialVersionUID = 1L;

	private final List<String> imageFiles;
	private boolean isLoop = true;
	private String audioFile;
	/**
	 * Both times default to 1000 ms, and looping starts on.
	 */
	private int interval = 1000;
	private int animDuration = 1000;

	public ParamsMultiImage(List<String> imageFiles) {
		// The list is copied, so later changes to the caller's list do not reach it, and null
		// becomes an empty list. getImageFiles returns this copy itself, not a new one.
		this.imageFiles = imageFiles != null ? new ArrayList<String>(imageFiles) : new ArrayList<String>();
	}

	public List<String> getImageFiles() {
		return imageFiles;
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

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getAnimDuration() {
		return animDuration;
	}

	public void setAnimDuration(int animDuration) {
		this.animDuration = animDuration;
	}
}
