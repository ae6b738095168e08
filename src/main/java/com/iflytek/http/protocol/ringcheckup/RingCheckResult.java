/*
 * Holds a ring check-up outcome: the score both as received text and as an int, plus a topic id,
 * an image and a remark.
 */
package com.iflytek.http.protocol.ringcheckup;

import com.iflytek.http.protocol.BaseResult;

/**
 * 铃声体检结果
 */
public class RingCheckResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 得分原文
	 */
	public String score;

	/**
	 * 得分数值
	 */
	public int mScore;

	/**
	 * 体检主题id
	 */
	public String id;

	/**
	 * 配图
	 */
	public String img;

	/**
	 * 评语
	 */
	public String tip;
}
