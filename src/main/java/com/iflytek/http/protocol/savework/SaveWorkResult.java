/*
 * Plain holder for the reply to publishing a ring: work number, share link, coin reward, and
 * effect notice and time, all kept as strings.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

/**
 * 发布彩铃的结果
 */
public class SaveWorkResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/** 作品编号 */
	public String mWorkNo;

	/** 分享链接 */
	public String mShareUrl;

	/** 奖励金币（原文） */
	public String mCoin;

	/** 生效提示 */
	public String mEfftips;

	/** 生效时间 */
	public String mEfftime;
}
