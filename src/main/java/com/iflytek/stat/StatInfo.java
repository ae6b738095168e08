/*
 * Serializable holder for where an action happened. pos is a plain int and so is never null, and
 * ext may hold any Ext subclass or stay null, which keeps it serializable because Ext implements
 * Serializable.
 */
package com.iflytek.stat;

import java.io.Serializable;

/**
 * 页面间传递的统计位置信息：来源位置、位置id/名称/类型、对象与对象类型、序号和扩展
 */
public class StatInfo implements Serializable {

	private static final long serialVersionUID = 6957451239011874322L;

	public String loc;
	public String locId;
	public String locName;
	public String locType;
	public String obj;
	public String objtype;
	public int pos;
	public Ext ext;

	public StatInfo(String loc, String locId, String locName, String locType, String obj, String objtype, int pos) {
		this.loc = loc;
		this.locId = locId;
		this.locName = locName;
		this.locType = locType;
		this.obj = obj;
		this.objtype = objtype;
		this.pos = pos;
	}
}
