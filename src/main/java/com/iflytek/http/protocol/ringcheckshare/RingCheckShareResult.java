/*
 * Holds the share number and share link returned for a ring check-up, with the status from
 * BaseResult.
 */
package com.iflytek.http.protocol.ringcheckshare;

import com.iflytek.http.protocol.BaseResult;

/**
 * 铃声体检分享结果
 */
public class RingCheckShareResult extends BaseResult {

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
