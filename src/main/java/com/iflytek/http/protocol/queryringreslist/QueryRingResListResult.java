/*
 * Holds one page of ring resources; the list stays null until something sets it.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * 铃声资源列表结果（分页）
 */
public class QueryRingResListResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 铃声列表
	 */
	public ArrayList<RingResItem> mResItems;
}
