/*
 * Plain holder for the share number and share link returned when a speaker is shared; it has no
 * logic.
 */
package com.iflytek.http.protocol.sharespeaker;

import com.iflytek.http.protocol.BaseResult;

/**
 * 发音人分享结果
 */
public class ShareSpeakerResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 分享编号
	 */
	public String shrno;

	/**
	 * 分享链接
	 */
	public String shrurl;
}
