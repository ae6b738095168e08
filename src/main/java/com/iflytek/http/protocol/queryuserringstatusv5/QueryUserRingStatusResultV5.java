/*
 * Holds the ring-back and personal-ring status strings, each paired with a companion string field,
 * mCRingDital or mDiyRingDital.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.BaseResult;

/**
 * 彩铃与个性铃开通状态
 */
public class QueryUserRingStatusResultV5 extends BaseResult {

	/** 彩铃状态 */
	public String mCRingStatus;
	public String mCRingDital;
	/** 个性铃状态 */
	public String mDiyRingStatus;
	public String mDiyRingDital;
}
