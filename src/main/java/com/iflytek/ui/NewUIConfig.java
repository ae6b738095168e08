package com.iflytek.ui;

/**
 * 新版界面的开关配置，由 MyApplication.getNewUIConfig() 提供
 */
public final class NewUIConfig {

	/**
	 * 设置铃声流程结束后是否提示“设置完成”，默认不提示
	 */
	public boolean mIsNeedHintSettingFinished;
}
