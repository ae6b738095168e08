package com.iflytek.stat;

/**
 * 铃音操作统计代码
 */
public final class RingStat {

	/** 点击设置 */
	public static final String OPT_CLICK_SET = NewStat.OPT_SET_CLICK;

	/** 点击下载 */
	public static final String OPT_CLICK_DOWNLOAD = NewStat.OPT_DOWNLOAD_CLICK;
}
