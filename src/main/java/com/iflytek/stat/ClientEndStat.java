/*
 * Event with no fields of its own, logged when the client exits.
 */
package com.iflytek.stat;

/**
 * 客户端退出
 */
public class ClientEndStat extends BaseStat {


	@Override
	protected String getType() {
		return "70002";
	}
}
