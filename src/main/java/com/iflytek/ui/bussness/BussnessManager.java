/*
 * Holds one process-wide instance and one DiyRingOpenHelper, both created lazily together; each
 * accessor calls init() first under the class lock.
 */
package com.iflytek.ui.bussness;

/**
 * 业务入口：进程内共用一个开通 DIY 彩铃的助手，开通流程中的对话框都从这里取它。
 */
public final class BussnessManager {

	private static BussnessManager instance;

	private static DiyRingOpenHelper diyRingOpenHelper;

	private BussnessManager() {
	}

	public static synchronized BussnessManager getInstance() {
		init();
		return instance;
	}

	/** 首次调用时创建单例与开通助手，之后不再重复创建。 */
	public static synchronized void init() {
		if (instance == null) {
			instance = new BussnessManager();
			diyRingOpenHelper = new DiyRingOpenHelper();
		}
	}

	public static synchronized DiyRingOpenHelper getDiyRingOpenHelper() {
		// Going through init() means the helper returned here is never null.
		init();
		return diyRingOpenHelper;
	}
}
