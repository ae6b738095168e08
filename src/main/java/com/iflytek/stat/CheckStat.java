/*
 * Statistics event for a client check, reported as type 70012, carrying ret, code and msg exactly
 * as given.
 */
package com.iflytek.stat;

/**
 * 客户端检查结果
 */
public class CheckStat extends BaseStat {

	public String ret;
	public String code;
	public String msg;

	public CheckStat(String ret, String code, String msg) {
		this.ret = ret;
		this.code = code;
		this.msg = msg;
	}

	@Override
	protected String getType() {
		return "70012";
	}
}
