package com.iflytek.control;

/**
 * 状态变化回调接口
 * @Package com.iflytek.control
 */
public interface StateListener {
	
	/**
	 * 状态发生变化事件
	 * @param isChecked
	 * @param checkedItemId
	 */
	void onStateChanged(boolean isChecked, int checkedItemId);
	
}
