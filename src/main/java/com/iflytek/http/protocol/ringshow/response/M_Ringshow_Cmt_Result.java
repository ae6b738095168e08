/*
 * Returns the id of a newly added ring-show comment alongside the status from BaseResult.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/**
 * 添加铃声秀评论结果
 */
public class M_Ringshow_Cmt_Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mId; // 新评论ID
}
