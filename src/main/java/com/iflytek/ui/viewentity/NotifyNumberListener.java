/*
 * Callback through which a list entity reports its item count to the host.
 */
package com.iflytek.ui.viewentity;

/**
 * 列表实体告诉宿主界面它的条目总数（作品数、关注数等），sender 为发出通知的实体
 */
public interface NotifyNumberListener {
	void onNotifyNumber(Object sender, int number);
}
