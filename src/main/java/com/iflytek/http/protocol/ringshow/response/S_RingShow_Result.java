/*
 * Carries the outcome of publishing a ring show: the new show's id, the coin reward and the share
 * address. RingShowResultHelper attaches it to the success broadcast.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/**
 * 发布铃声秀结果
 */
public class S_RingShow_Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String id;    // 新秀ID
	public int coin;     // 奖励金币
	public String shurl; // 分享地址
}
