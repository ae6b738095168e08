/*
 * Statistics event for do-not-disturb mode, reported as type 70013 with the given disturb type,
 * operation, resource, dweek and ddate strings.
 */
package com.iflytek.stat;

/**
 * 免打扰模式统计
 */
public class AvoidDisturbStat extends BaseStat {

	public String disturbType;
	public String opt;
	public String resid;
	public String dweek;
	public String ddate;

	public AvoidDisturbStat(String disturbType, String opt, String resid, String dweek, String ddate) {
		this.disturbType = disturbType;
		this.opt = opt;
		this.resid = resid;
		this.dweek = dweek;
		this.ddate = ddate;
	}

	@Override
	protected String getType() {
		return "70013";
	}
}
