/*
 * Adds no fields; the reply status comes entirely from BaseResult.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/**
 * 送道具（鲜花）结果，只有状态
 */
public class P_Prop_Result extends BaseResult {

	private static final long serialVersionUID = 1L;
}
