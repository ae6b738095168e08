package com.iflytek.utility.settermanager;

/**
 * 铃声设置结果回调，在设置线程上调用。actionType：1 来电铃声，2 闹钟，3 短信铃声
 */
public interface RingSetterListener {

	void onSetterSuccess(int actionType);

	void onSetterFailed(int actionType);
}
