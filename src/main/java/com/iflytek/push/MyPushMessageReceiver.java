/*
 * Turns push-service callbacks into local state, statistics events and app-wide broadcasts. A
 * successful bind saves the push user and channel ids, sets the bound flag in PushBindPrefs and,
 * for a logged-in user, posts them to the server. Pass-through messages and service-shown
 * notifications are parsed into BaiduPushMessage. Valid notifications pass through
 * cacheNotification, and valid system user messages go into the per-user message cache. Each
 * accepted message ends with an ACTION_PUSH_* broadcast. Both message paths increment the shared
 * unread counter in RedPointHelper.
 */
package com.iflytek.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.adduserchannel.AddUserChannelRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.data.NotificationBuilder;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 百度推送消息接收：绑定结果、透传消息和通知，以及推送消息的广播动作和消息事件统计
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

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
		// The event carries two string parameters, msgid and desc, and null values go into the map
		// unchanged.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgid", msgId);
		params.put("desc", desc);
		FlowerCollector.onEvent(MyApplication.getInstance(), event, params);
	}

	/**
	 * 绑定成功：保存百度userid和channelid，已登录时上报给服务器
	 */
	@Override
	public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
		LogUtil.logDebug("MyPushMessageReceiver", "onBind errorCode=" + errorCode);
		// A nonzero error code or a blank id leaves the saved account and the bound flag as they
		// were, so an earlier bind stays in effect.
		if (errorCode != 0 || StringUtils.isBlank(userId) || StringUtils.isBlank(channelId)) {
			return;
		}
		BaiduUserInfo info = new BaiduUserInfo();
		info.mBaiduUserID = userId;
		info.mBaiduChannelID = channelId;
		CacheForEverHelper.saveBaiduAccount(info);
		PushBindPrefs.setBound(context, true);

		// The ids are saved before this check, so they persist even when nothing is sent. The
		// server is told only when a config exists and reports a logged-in user.
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null && config.isLogin()) {
			FlowerCollector.onEvent(MyApplication.getInstance(), "add_userchannel");
			AddUserChannelRequest request = new AddUserChannelRequest(userId, channelId);
			ProtocolRequests.buildPostRequest(request, new PushBindCallback(this), request.getContent());
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (errorCode == 0) {
			PushBindPrefs.setBound(context, false);
		}
	}

	/**
	 * 透传消息：通知存入通知缓存，系统用户消息存入该用户的消息缓存（当前用户的计入未读数），然后显示通知并广播
	 */
	@Override
	public void onMessage(Context context, String message, String customContent) {
		if (StringUtils.isBlank(message)) {
			return;
		}
		BaiduPushMessage msg = new BaiduPushMessage(message);
		// A message without an id is dropped before any caching, because the notification cache
		// tells entries apart by id.
		if (StringUtils.isBlank(msg.mID)) {
			return;
		}
		// Notifications are tested first. A message that is neither a valid notification nor a
		// valid system user message is only logged, with no cache write and no broadcast.
		if (msg.isNotification() && msg.isNotificationValid()) {
			cacheNotification(context, msg);
			// The arrival is counted only when the notification is actually shown, while the
			// caching and the broadcast happen either way.
			if (NotificationBuilder.showPushNotification(context, msg)) {
				logArrived(msg);
			}
			context.sendBroadcast(new Intent(ACTION_PUSH_NOTIFICATION));
		} else if (msg.isSystemUserMessage() && msg.isUserMessageValid()) {
			// Stored under the message's target user, even when that user is not the one logged
			// in.
			CacheForEverHelper.savePushMessage(msg, msg.mUserID);
			// 发给当前登录用户的消息计入未读数，主界面收到广播后点亮角标
			if (msg.mUserID != null && msg.mUserID.equals(UserInfoManager.getInstance().getUserId())) {
				RedPointHelper.getInstance().redPointType++;
			}
			if (NotificationBuilder.showPushNotification(context, msg)) {
				logArrived(msg);
			}
			context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE));
		} else {
			LogUtil.logError("MyPushMessageReceiver", "不支持的消息类型");
		}
	}

	/**
	 * 推送服务自己显示的通知：消息内容在customContent中
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContent) {
		if (StringUtils.isBlank(customContent)) {
			return;
		}
		BaiduPushMessage msg = new BaiduPushMessage(customContent);
		// Validity and a non-blank id are checked in one condition. The arrival is logged without
		// a display check because the push service has already shown the notification.
		if (msg.isNotification() && msg.isNotificationValid() && StringUtils.isNotBlank(msg.mID)) {
			cacheNotification(context, msg);
			logArrived(msg);
			context.sendBroadcast(new Intent(ACTION_PUSH_NOTIFICATION));
		}
	}

	/**
	 * 点击推送服务显示的通知：交给PushMessageTransitReceiver分发
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContent) {
		if (StringUtils.isBlank(customContent)) {
			return;
		}
		BaiduPushMessage msg = new BaiduPushMessage(customContent);
		Intent intent = new Intent(PushMessageTransitReceiver.CLICK_ACTION);
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
	}

	/**
	 * The third argument is always "2", and the fourth is "2" when isGetuiMsg is true, otherwise
	 * "1".
	 */
	private static void logArrived(BaiduPushMessage msg) {
		StatEventManager.getInstance().logMsg(msg.mID, msg.mDescription, "2", msg.isGetuiMsg() ? "2" : "1");
	}

	/**
	 * 通知存入通知缓存（同一id只存一次）并计入未读数，点击后由NotificationCacheRemover移除
	 */
	private static void cacheNotification(Context context, BaiduPushMessage msg) {
		// A cached value that is not an ArrayListPushHelper, or one whose list is null, starts a
		// new empty list.
		Object obj = CacheForEverHelper.load("key_notification");
		ArrayList<BaiduPushMessage> arr = null;
		if (obj instanceof CacheForEverHelper.ArrayListPushHelper) {
			arr = ((CacheForEverHelper.ArrayListPushHelper) obj).mList;
		}
		if (arr == null) {
			arr = new ArrayList<BaiduPushMessage>();
		}
		// A duplicate id returns early, so it is not saved again, does not raise the unread count
		// and triggers no NOTIFICATION_CHANGED broadcast.
		for (BaiduPushMessage m : arr) {
			if (msg.mID.equals(m.mID)) {
				return;
			}
		}
		arr.add(msg);
		CacheForEverHelper.save("key_notification", new CacheForEverHelper.ArrayListPushHelper(arr), -1);
		// 新通知计入未读数，主界面收到广播后点亮角标
		RedPointHelper.getInstance().redPointType++;
		context.sendBroadcast(new Intent(ACTION_NOTIFICATION_CHANGED));
	}
}
