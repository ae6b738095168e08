/*
 * Pairs a source photo with the file its processed copy goes to and the settings used.
 * SelectPhotoManager builds one per queued photo and hands the same object to its callbacks on
 * success or failure.
 */
package com.iflytek.phoneshow.activity.album;

import java.io.Serializable;

/**
 * 一张照片的处理任务和结果：原图、处理后写到的文件和所用参数
 */
public class PhotoProcessInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String originalPath;
	/**
	 * Ends in .gif for GIF sources; process checks this suffix to copy the file unchanged instead
	 * of re-encoding it.
	 */
	private final String destinationPath;
	private final PhotoProcessConfig config;

	public PhotoProcessInfo(String originalPath, String destinationPath, PhotoProcessConfig config) {
		this.originalPath = originalPath;
		this.destinationPath = destinationPath;
		this.config = config;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public String getDestinationPath() {
		return destinationPath;
	}

	public PhotoProcessConfig getConfig() {
		return config;
	}
}
