/*
 * Carries the fixed settings for processing selected photos. SelectPhotoManager.process divides by
 * scaleH and scaleW and compares widths against maxWidth, so a zero ratio value makes those
 * divisions throw ArithmeticException.
 */
package com.iflytek.phoneshow.activity.album;

import java.io.Serializable;

/**
 * 选中照片的处理参数：JPEG 质量、最大宽度和宽高比（scaleW:scaleH）
 */
public class PhotoProcessConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int quality;
	private final int maxWidth;
	private final int scaleW;
	private final int scaleH;

	public PhotoProcessConfig(int quality, int maxWidth, int scaleW, int scaleH) {
		this.quality = quality;
		this.maxWidth = maxWidth;
		this.scaleW = scaleW;
		this.scaleH = scaleH;
	}

	public int getQuality() {
		return quality;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getScaleW() {
		return scaleW;
	}

	public int getScaleH() {
		return scaleH;
	}
}
