/*
 * Statistics event for a ringtone-setting call, reported as type 70014. The constructor copies its
 * twelve strings into the fields of the same names in order, so callers must pass them in exactly
 * that order; any left null are not uploaded.
 */
package com.iflytek.stat;

/**
 * 设铃音接口调用情况
 */
public class NewDiyStat extends BaseStat {

	public String status;
	public String ret;
	public String code;
	public String msg;
	public String ringCode;
	public String channel;
	public String productCode;
	public String currentCode;
	public String touch;
	public String ringName;
	public String callDuration;
	public String callCount;

	public NewDiyStat(String status, String ret, String code, String msg, String ringCode, String channel, String productCode, String currentCode, String touch, String ringName, String callDuration, String callCount) {
		this.status = status;
		this.ret = ret;
		this.code = code;
		this.msg = msg;
		this.ringCode = ringCode;
		this.channel = channel;
		this.productCode = productCode;
		this.currentCode = currentCode;
		this.touch = touch;
		this.ringName = ringName;
		this.callDuration = callDuration;
		this.callCount = callCount;
	}

	@Override
	protected String getType() {
		return "70014";
	}
}
