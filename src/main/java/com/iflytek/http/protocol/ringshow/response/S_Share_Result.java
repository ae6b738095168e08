/*
 * Result of sharing a ring show; it declares no fields beyond what it inherits.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/**
 * 分享铃声秀结果，奖励金币放在 mAddMoney
 */
public class S_Share_Result extends BaseResult {

	private static final long serialVersionUID = 1L;
}
