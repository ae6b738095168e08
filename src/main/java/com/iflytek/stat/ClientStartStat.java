/*
 * Event with no fields of its own, logged when the client starts.
 */
package com.iflytek.stat;

/**
 * 客户端启动
 */
public class ClientStartStat extends BaseStat {


	@Override
	protected String getType() {
		return "70001";
	}
}
