/*
 * Public ringtone fields carried as an extension; all are strings and stay null until a caller
 * sets them.
 */
package com.iflytek.stat;

/**
 * 铃音资源的统计扩展
 */
public class RingResExt extends Ext {

	private static final long serialVersionUID = 2622414339460541763L;

	public String ringname;
	public String singername;
	public String audiourl;
	public String desc;
	public String cansetlocal;
	public String cansetcolorring;
	public String canshare;
}
