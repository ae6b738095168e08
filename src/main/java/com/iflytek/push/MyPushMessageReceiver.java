package com.iflytek.push;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;

import java.util.HashMap;

/**
 * 推送消息的广播动作和消息事件统计
 */
public class MyPushMessageReceiver {

	/** 收到透传消息 */
	public static final String ACTION_PUSH_MESSAGE = "com.iflytek.ringdiyclient.action.PUSH_MESSAGE";
	/** 收到通知 */
	public static final String ACTION_PUSH_NOTIFICATION = "com.iflytek.ringdiyclient.action.PUSH_NOTIFICATION";
	/** 通知缓存有变化 */
	public static final String ACTION_NOTIFICATION_CHANGED = "com.iflytek.ringdiyclient.action.NOTIFICATION_CHANGED";

	/**
	 * 记录推送消息事件（如打开msg_open、清除msg_clear）
	 */
	public static void logMessageEvent(String event, String msgId, String desc) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgid", msgId);
		params.put("desc", desc);
		FlowerCollector.onEvent(MyApplication.getInstance(), event, params);
	}
}
