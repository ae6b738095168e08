/*
 * Plain holder for the share number and share address returned after sharing a work.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.http.protocol.BaseResult;

public class SaveWorkShareResult extends BaseResult {

	/** 分享编号 */
	public String shrno;
	/** 分享地址 */
	public String shrurl;
}
