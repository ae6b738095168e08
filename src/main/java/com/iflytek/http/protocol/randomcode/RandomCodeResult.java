/*
 * Carries the verification-code image as a string alongside the status from BaseResult; the image
 * stays null until setImage is called.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResult;

/**
 * 获取验证码的结果
 */
public class RandomCodeResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 验证码图片
	 */
	private String mImage;

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		mImage = image;
	}
}
