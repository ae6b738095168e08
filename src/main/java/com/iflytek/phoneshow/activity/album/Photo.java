/*
 * Holds one album photo as an immutable original path and a mutable selected mark. The display
 * path is that same path, and PhotosFragment rewrites the mark from the activity's selection
 * before reading it.
 */
package com.iflytek.phoneshow.activity.album;

import java.io.Serializable;

/**
 * 相册里的一张照片。显示和裁剪都用原图路径；selected 跟着选照片页的选中列表走。
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String originalPath;
	private boolean selected;

	public Photo(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	/**
	 * 列表和裁剪页显示用的路径，就是原图
	 */
	public String getDisplayPath() {
		return originalPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
