/*
 * A smaller set of ring show string fields for statistics; each stays null until set.
 */
package com.iflytek.stat;

/**
 * 秀铃的简要统计扩展
 */
public class RingShowSimpleExt extends Ext {

	private static final long serialVersionUID = -1820364511796512313L;

	public String id;
	public String name;
	public String wkNo;
	public String wkName;
	public String activityid;
	public String showerid;
	public String showername;
	public String showersex;
}
