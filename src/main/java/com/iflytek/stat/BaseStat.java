/*
 * Common base that stamps each statistics event with its type and its creation time.
 */
package com.iflytek.stat;

import com.iflytek.ui.helper.AnalyseEventManager;

/**
 * 统计事件基类。type为上报类型，tm为记录时间（毫秒），与其余公开字段一起上报
 */
public abstract class BaseStat extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = 5406315711460254283L;

	public String type;
	public String tm;

	public BaseStat() {
		// This runs before subclass constructors assign their fields, so getType overrides must
		// not depend on them.
		this.type = getType();
		this.tm = String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 上报类型
	 */
	protected abstract String getType();
}
