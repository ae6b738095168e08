/*
 * Records the system default ringtone's source, name and path as a type 70020 statistics event.
 */
package com.iflytek.stat;

/**
 * 系统默认铃声：来源（1来电，2短信，3闹钟）、名称、路径
 */
public class DefaultRingStat extends BaseStat {

	public String from;
	public String name;
	public String path;

	public DefaultRingStat(String from, String name, String path) {
		this.from = from;
		this.name = name;
		this.path = path;
	}

	@Override
	protected String getType() {
		return "70020";
	}
}
