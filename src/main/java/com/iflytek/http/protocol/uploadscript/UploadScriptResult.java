/*
 * Plain holder for the upload reply's audio, original image and thumbnail addresses, plus a path
 * reached through a getter and a setter.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

public class UploadScriptResult extends BaseResult {

	private String path;
	/** 音频地址 */
	public String mAudioUrl;
	/** 原图地址 */
	public String mOriImgUrl;
	/** 缩略图地址 */
	public String mThumbImgUrl;

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}
}
