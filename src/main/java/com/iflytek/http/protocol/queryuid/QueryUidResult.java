package com.iflytek.http.protocol.queryuid;

import com.iflytek.http.protocol.BaseResult;

/**
 * 查询用户 uid 的结果
 */
public class QueryUidResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户 uid
	 */
	public String uid;
}
