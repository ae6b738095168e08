/*
 * Statistics event for an activity, reported as type 70017; action, flag, ret, code, msg, resource
 * and opt are stored unchanged in the constructor's parameter order.
 */
package com.iflytek.stat;

/**
 * 活动事件
 */
public class DiyStat extends BaseStat {

	public String action;
	public String flag;
	public String ret;
	public String code;
	public String msg;
	public String resource;
	public String opt;

	public DiyStat(String action, String flag, String ret, String code, String msg, String resource, String opt) {
		this.action = action;
		this.flag = flag;
		this.ret = ret;
		this.code = code;
		this.msg = msg;
		this.resource = resource;
		this.opt = opt;
	}

	@Override
	protected String getType() {
		return "70017";
	}
}
