/*
 * Public string fields describing a ring show, carried with statistics events as an extension;
 * each stays null until a caller sets it, and a field left null is not uploaded.
 */
package com.iflytek.stat;

/**
 * 秀铃的统计扩展
 */
public class RingShowExt extends Ext {

	private static final long serialVersionUID = 4197519385043126436L;

	public String ringshowid;
	public String ringshowname;
	public String ringshowaword;
	public String ringshowcreatedtime;
	public String pics;
	public String ringno;
	public String ringname;
	public String ringfromtype;
	public String fromtype;
	public String activityid;
	public String floweramount;
	public String showerid;
	public String showername;
	public String showersex;
	public String showersmallimgurl;
	public String showerphonemodel;
	public String showerlocation;
	public String labelids;
	public String wksrctype;
	public String priv;
	public String setcs;
}
