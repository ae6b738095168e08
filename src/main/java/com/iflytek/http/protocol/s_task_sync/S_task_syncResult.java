/*
 * Plain holder for a task sync reply: work number, share address, coin reward as a string, and
 * effect notice and time.
 */
package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.http.protocol.BaseResult;

public class S_task_syncResult extends BaseResult {

	/** 作品编号 */
	public String mWkno;
	/** 分享地址 */
	public String mShareUrl;
	public String mCoin;
	/** 生效提示 */
	public String mEffTips;
	/** 生效时间 */
	public String mEffTime;
}
