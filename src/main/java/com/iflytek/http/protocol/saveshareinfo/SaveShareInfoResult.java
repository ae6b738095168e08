/*
 * Plain holder for the share number and link returned after share information is saved; it has no
 * logic.
 */
package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.http.protocol.BaseResult;

/**
 * 保存分享信息的结果
 */
public class SaveShareInfoResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/** 分享编号 */
	public String mShareNo;

	/** 分享链接 */
	public String mShareUrl;
}
