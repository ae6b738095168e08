/*
 * Dispatches clicks on, and dismissals of, pushed notifications. A click on a message with a
 * non-blank id cancels the local push alarm and clears shown notifications. A plain notification
 * is then logged as opened, dropped from the notification cache, and routed by its subtype code. A
 * system user message with a user id is logged and routed by its own subtype codes. Most targets
 * start directly only when KuRingManagerService is found running; otherwise the message is handed
 * to SplashActivity through openSplashWithMessage. A dismissal only records statistics.
 */
package com.iflytek.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.share.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MessageActivity;
import com.iflytek.ui.MyMessageActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.data.NotificationBuilder;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.leavewordboard.LeaveWordDetailActivity;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ServiceChecker;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;

/**
 * 所有Notification消息点击跳转转发到此接收器分发
 */
public class PushMessageTransitReceiver extends BroadcastReceiver {
	/**
	 * Both action strings end with the client's appCode and are built once, when the class loads,
	 * so a notification intent must use the same suffix to be matched.
	 */
	public static final String CLICK_ACTION = "com.iflytek.android.pushservice.action.notification.CLICK_" + ClientInfo.getInstance().appCode;
	public static final String DELETE_ACTION = "com.iflytek.android.pushservice.action.notification.DELETE_" + ClientInfo.getInstance().appCode;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (CLICK_ACTION.equals(action)) {// 点击
			// The message comes in as the Serializable extra "msg". A missing extra or a blank id
			// makes the click do nothing at all.
			BaiduPushMessage msg = (BaiduPushMessage) intent.getSerializableExtra("msg");
			if (msg != null && StringUtils.isNotBlank(msg.mID)) {
				// These two steps run before any type check, so every accepted click, including
				// one of an unsupported type, cancels the alarm and clears notifications.
				PlayerService.cancelLocalPushAlarm(context);
				NotificationBuilder.clearNotifications(context);

				// The stat label combines the fixed prefix with the message description and is
				// passed to most target screens as tag_loc.
				String tag_loc = "消息|" + msg.getDescription();// 消息标签

				// 普通消息点击
				if (msg.isNotification()) {
					if (msg.isGetuiMsg()) {
						// The third argument is "3" here and "8" in the deletion branch. The
						// fourth is "2" for Getui messages and "1" for the rest.
						StatEventManager.getInstance().logMsg(msg.mID, msg.mDescription, "3", "2");
					} else {
						StatEventManager.getInstance().logMsg(msg.mID, msg.mDescription, "3", "1");
					}

					MyPushMessageReceiver.logMessageEvent("msg_open", msg.mID, msg.mDescription);
					// 在通知缓存中再移除这个信息
					NotificationCacheRemover.removeCachedNotification(context, msg.mID);

					// Subtypes are compared as strings. An unknown code, or a branch whose
					// metadata check fails, opens nothing, although the alarm, notifications and
					// cache entry have already been handled.
					String subtype = msg.mMsgSubType;
					LogUtil.logError("", "msg.mBurl : " + msg.mBurl);

					// 1-应用下载地址
					if ("1".equals(subtype) && msg.mMetaData != null) {
						// Subtype 1 queues a download of the metadata URL, with its host rewritten
						// by FreeFlowHelper, named after this app. It opens no screen and does not
						// check whether the service is running.
						AppItem item = new AppItem();
						item.mAppId = "0";
						item.mLinkUrl = FreeFlowHelper.replaceHostWithFreeFlow(context, msg.mMetaData.mUrl);
						item.mAppName = context.getString(R.string.app_name);
						item.mAppDesc = item.mAppName + "升级";

						KuRingManagerService.downloadApp(context, item);

						Toast.makeText(context, "该应用已加入下载队列", Toast.LENGTH_LONG).show();
					}
					// 2-打开Client首页
					else if ("2".equals(subtype)) {
						openNotificationClient(context);
					}
					// 3-响应WAP页面
					else if ("3".equals(subtype)) {
						if (msg.mMetaData != null) {
							String url = msg.mMetaData.mUrl;
							if (!StringUtils.isBlank(url)) {
								UrlOpener.openUrl(context, url);
							}
						}
					}
					// 4-响应活动页面
					else if ("4".equals(subtype)) {
						if (msg.mMetaData != null && !StringUtils.isBlank(msg.mMetaData.mUrl)) {
							// Subtype 4 requires a non-blank URL and builds the same
							// KuRingCordovaActivity intent as subtype 10 below.
							if (isKuRingServiceRunning(context)) {
								// NotificationStartClientActivity is started before the target
								// screen, so each such click launches two activities. Subtypes
								// 12–16, 23–25 and 27 skip this step.
								openNotificationClient(context);
								Intent i = new Intent(context, KuRingCordovaActivity.class);
								i.putExtra("link_url", msg.mMetaData.mUrl);
								i.putExtra("title", msg.mTitle);
								i.putExtra("sub_title", msg.mDescription);
								i.putExtra("actid", msg.mMetaData.mID);
								i.putExtra("tag_loc", tag_loc);
								// The receiver's context is not an Activity, so
								// FLAG_ACTIVITY_NEW_TASK is needed for startActivity to launch a
								// screen from it.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							} else {
								openSplashWithMessage(context, msg);
							}
						}
					}
					// 5-响应求铃声
					else if ("5".equals(subtype)) {
						// Subtype 5 requires a metadata id and passes its arguments inside a
						// bundle under come_from_seekringtab rather than as top-level extras.
						if (msg.mMetaData != null && !StringUtils.isBlank(msg.mMetaData.mID)) {
							if (isKuRingServiceRunning(context)) {
								openNotificationClient(context);
								Intent i = new Intent(context, SeekRingDetailActivity.class);
								Bundle b = new Bundle();
								b.putString("askring_id", msg.mMetaData.mID);
								b.putString("from_type", "from_type_msg");
								b.putString("formsg_requesturl", msg.mBurl);
								i.putExtra("come_from_seekringtab", b);
								b.putString("tag_loc", tag_loc);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							} else {
								openSplashWithMessage(context, msg);
							}
						}
					}
					// 6、7-打开酷铃详情页
					else if ("6".equals(subtype) || "7".equals(subtype)) {
						if (msg.mMetaData != null && !StringUtils.isBlank(msg.mMetaData.mID)) {
							if (isKuRingServiceRunning(context)) {
								openNotificationClient(context);
								Intent i = new Intent(context, KuRingDetailActivity.class);
								Bundle b = new Bundle();

								b.putString("kuring_res_id", msg.mMetaData.mID);
								// Subtypes 6 and 7 open KuRingDetailActivity with resource type
								// "3"; subtype 8 below opens the same screen with type "2". Both
								// use the bundle key key_item.
								b.putString("kuring_res_type", "3");
								b.putString("kuring_request_url", msg.mBurl);
								b.putString("from_pid", "7");
								b.putString("from_pname", "消息");
								b.putString("tag_loc", tag_loc);
								i.putExtra("key_item", b);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							} else {
								openSplashWithMessage(context, msg);
							}
						}
					}
					// 8-打开铃声点评页
					else if ("8".equals(subtype)) {
						if (msg.mMetaData != null && !StringUtils.isBlank(msg.mMetaData.mID)) {
							if (isKuRingServiceRunning(context)) {
								openNotificationClient(context);
								Intent i = new Intent(context, KuRingDetailActivity.class);
								Bundle b = new Bundle();

								b.putString("kuring_res_id", msg.mMetaData.mID);
								b.putString("kuring_res_type", "2");
								b.putString("kuring_request_url", msg.mBurl);
								b.putString("from_pid", "7");
								b.putString("from_pname", "消息");
								b.putString("tag_loc", tag_loc);
								i.putExtra("key_item", b);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							} else {
								openSplashWithMessage(context, msg);
							}
						}
					}
					// 9-打开作品点评页
					else if ("9".equals(subtype)) {
						if (msg.mMetaData != null && !StringUtils.isBlank(msg.mMetaData.mID)) {
							if (isKuRingServiceRunning(context)) {
								openNotificationClient(context);
								Intent i = new Intent(context, RingDetailActivity.class);
								i.putExtra("workid", msg.mMetaData.mID);
								i.putExtra("from_type", "msg");
								i.putExtra("formsg_requesturl", msg.mBurl);
								i.putExtra("reqforcomment", false);
								// Subtype 9 passes its tracking data as a StatInfo object, built
								// from the message location and ring object types, instead of a
								// plain tag_loc extra.
								i.putExtra("statinfo", new StatInfo(tag_loc, msg.mID, msg.getDescription(), NewStat.LOCTYPE_MSG, msg.mID, NewStat.OBJTYPE_RING, 0));
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							} else {
								openSplashWithMessage(context, msg);
							}
						}
					}
					// 10-打开活动页
					else if ("10".equals(subtype)) {
						if (msg.mMetaData != null && !StringUtils.isBlank(msg.mMetaData.mUrl)) {
							if (isKuRingServiceRunning(context)) {
								openNotificationClient(context);
								Intent i = new Intent(context, KuRingCordovaActivity.class);
								i.putExtra("link_url", msg.mMetaData.mUrl);
								i.putExtra("title", msg.mTitle);
								i.putExtra("sub_title", msg.mDescription);
								i.putExtra("actid", msg.mMetaData.mID);
								i.putExtra("tag_loc", tag_loc);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							} else {
								openSplashWithMessage(context, msg);
							}
						}
					}
					// 11-专属制铃处理
					else if ("11".equals(subtype)) {
						if (msg.mMetaData != null && !StringUtils.isBlank(msg.mMetaData.mID)) {
							// Subtype 11 passes the metadata id as excid to the exclusive page.
							String msgId = msg.mMetaData.mID;
							if (isKuRingServiceRunning(context)) {
								openNotificationClient(context);

								Intent i = new Intent(context, ExclusiveMainPageActivity.class);
								i.putExtra("excid", msgId);
								i.putExtra("formsg_requesturl", msg.mBurl);
								i.putExtra("from_type", "fromtype_msg");
								i.putExtra("tag_loc", tag_loc);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							} else {
								openSplashWithMessage(context, msg);
							}
						}//end_of mId!=null
					}
					else if ("12".equalsIgnoreCase(subtype)) {
						//制作
						if(isKuRingServiceRunning(context)){
							// Subtype 12 uses no metadata. It only passes tag_loc, with
							// key_enter_from_splash set to true, in a bundle under
							// tts_bundle_param.
							Intent i = new Intent(context, CreateWorkActivity.class);
							Bundle b = new Bundle();
							b.putBoolean("key_enter_from_splash", true);
							b.putString("tag_loc", tag_loc);
							i.putExtra("tts_bundle_param", b);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}else{
							openSplashWithMessage(context, msg);
						}
					}
					else if ("13".equalsIgnoreCase(subtype)) {
						//文本搜索
						if(isKuRingServiceRunning(context)){
							// Subtype 13 opens the text search screen with no extras.
							Intent i = new Intent(context, TextSearchActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}else{
							openSplashWithMessage(context, msg);
						}
					}
					else if ("14".equalsIgnoreCase(subtype)) {
						//按热词搜索
						if(isKuRingServiceRunning(context)){
							Intent i = new Intent(context, SearchResultActivity.class);
							// Subtype 14 also works without metadata, passing a null keyword in
							// that case.
							i.putExtra("msg_key", msg.mMetaData == null ? null : msg.mMetaData.mTxt);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("request_url", msg.mBurl);
							context.startActivity(i);
						}else{
							openSplashWithMessage(context, msg);
						}
					}
					else if ("15".equalsIgnoreCase(subtype) && msg.mMetaData != null) {
						//单个秀场作品详情
						if(isKuRingServiceRunning(context)){
							// Subtypes 15 and 16 test for metadata in the branch condition itself.
							// Without metadata, control falls through to the end of the chain and
							// nothing opens.
							Intent i = new Intent(context, RingshowDetailActivity.class);
							i.putExtra("ringshow_id", msg.mMetaData.mID);
							i.putExtra("from_msg", true);
							/** 秀场点评详情的fromtype */
							i.putExtra("fromtype", "10");
							i.putExtra("ringshow_msgurl", msg.mBurl);
							i.putExtra("tag_loc", tag_loc);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}else{
							openSplashWithMessage(context, msg);
						}
					}
					else if ("16".equalsIgnoreCase(subtype) && msg.mMetaData != null) {
						//某个秀场活动
						if(isKuRingServiceRunning(context)){
							Intent i = new Intent(context, RingShowActDetailActivity.class);
							// The activity object is built only from the metadata id and the
							// message title, and is passed whole as tag_act.
							RingShowAct act = new RingShowAct();
							act.id = msg.mMetaData.mID;
							act.name = msg.mTitle;
							i.putExtra("tag_act", act);
							i.putExtra("from_msg",true);
							i.putExtra("tag_msgurl",msg.mBurl);
							i.putExtra("tag_loc",tag_loc);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}else{
							openSplashWithMessage(context, msg);
						}
					}
				}
				// 系统用户消息点击
				else if (msg.isSystemUserMessage()) {
					// System user messages are handled only when they carry a non-blank user id.
					// They are logged with logMsgFull, including the subtype, but they are neither
					// removed from the notification cache nor logged as msg_open.
					String userId = msg.mUserID;
					if (!StringUtils.isBlank(userId)) {
						StatEventManager.getInstance().logMsgFull(msg.mID, msg.mDescription, "3", "1", "2", msg.mMsgSubType);
						// 18-响应WAP页面
						if ("18".equals(msg.mMsgSubType)) {
							if (msg.mMetaData != null && StringUtils.isNotBlank(msg.mMetaData.mUrl)) {
								// For subtype 18, bt picks the opener: "0" shows the URL in
								// KuRingCordovaActivity (or via splash), "1" hands it to UrlOpener
								// without checking the service, and any other value does nothing.
								if ("0".equals(msg.mMetaData.bt)) {
									if (isKuRingServiceRunning(context)) {
										openNotificationClient(context);
										Intent i = new Intent(context, KuRingCordovaActivity.class);
										i.putExtra("link_url", msg.mMetaData.mUrl);
										i.putExtra("title", msg.mTitle);
										i.putExtra("sub_title", msg.mDescription);
										i.putExtra("actid", msg.mMetaData.mID);
										i.putExtra("tag_loc", tag_loc);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(i);
									} else {
										openSplashWithMessage(context, msg);
									}
								} else if ("1".equals(msg.mMetaData.bt)) {
									UrlOpener.openUrl(context, msg.mMetaData.mUrl);
								}
							}
						}
						else if ("23".equals(msg.mMsgSubType) || "24".equals(msg.mMsgSubType)) {
							//留言
							if (msg.mMetaData != null) {
								if (isKuRingServiceRunning(context)) {
									// Subtypes 23 and 24 need metadata but not a non-blank id; the
									// id is passed as wordid as-is.
									Intent i = new Intent(context, LeaveWordDetailActivity.class);
									i.putExtra("wordid", msg.mMetaData.mID);
									i.putExtra("tag_loc", tag_loc);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i);
								} else {
									openSplashWithMessage(context, msg);
								}
							}
						}
						else if ("25".equalsIgnoreCase(msg.mMsgSubType)){
							//秀场跳转
							if (msg.mMetaData != null) {
								if (isKuRingServiceRunning(context)) {
									// Subtype 25 uses the same fromtype "10" as notification
									// subtype 15 but sets no from_msg or message URL.
									Intent i = new Intent(context, RingshowDetailActivity.class);
									i.putExtra("ringshow_id", msg.mMetaData.mID);
									i.putExtra("fromtype", "10");
									i.putExtra("tag_loc", tag_loc);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i);
								} else {
									openSplashWithMessage(context, msg);
								}
							}
						}
						else if ("27".equals(msg.mMsgSubType)) {
							//全民达人，pageid:20
							if (isKuRingServiceRunning(context)) {
								// Subtype 27 opens the home tabs at page id "20" with the talent
								// flag, instead of a screen tied to the message.
								Intent i = new Intent(context, HomeTabFragmentActivity.class);
								i.putExtra("key_push_pageid", "20");
								i.putExtra("key_push_pageid_mvtalent", true);
								i.putExtra("tag_loc", tag_loc);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);

							} else {
								openSplashWithMessage(context, msg);
							}
						}
						else {// 其他无法处理，则打开【消息列表】
							if (isKuRingServiceRunning(context)) {
								openNotificationClient(context);
								// A fresh result object is built only to map the subtype to a
								// message category. A known category opens MyMessageActivity for
								// it; any other subtype opens the general MessageActivity. Both
								// receive the user id and tag_loc.
								Q_unread_msgtype_count_Result rst = new Q_unread_msgtype_count_Result();
								Q_unread_msgtype_count_Result.UserMessageCategory cat = rst.getCategoryByType(msg.mMsgSubType);
								Intent i = null;
								if (cat != null) {
									i = new Intent(context, MyMessageActivity.class);
									i.putExtra("msg_category", cat);
								} else {
									i = new Intent(context, MessageActivity.class);
								}
								i.putExtra("tag_loc", tag_loc);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("userid", userId);
								context.startActivity(i);
							} else {
								openSplashWithMessage(context, msg);
							}
						}
					}
				} else {// 不支持的消息类型
					// A message that is neither a notification nor a system user message is only
					// logged, after the alarm and notifications were already cleared.
					LogUtil.logError("jdoe", "不支持的类型");
				}
			}
		}
		//消息删除时统计
		else if (DELETE_ACTION.equals(action)) {
			BaiduPushMessage msg = (BaiduPushMessage) intent.getSerializableExtra("msg");
			// Deletion statistics are recorded only for plain notifications; dismissed system user
			// messages and clicks with a missing message are ignored.
			if (msg != null && msg.isNotification()) {
				if (msg.isGetuiMsg()) {
					StatEventManager.getInstance().logMsg(msg.mID, msg.mDescription, "8", "2");
				} else {
					StatEventManager.getInstance().logMsg(msg.mID, msg.mDescription, "8", "1");
				}
				MyPushMessageReceiver.logMessageEvent("msg_clear", msg.mID, msg.mDescription);
			}
		}
	}

	/**
	 * 客户端已启动时，打开通知启动页
	 * 
	 * @param context
	 */
	private static void openNotificationClient(Context context) {
		// Used as the first of two launches in several click branches; it passes no data about the
		// message.
		Intent i = new Intent(context, NotificationStartClientActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * 从Splash消息中转Activity
	 * 
	 * @param context
	 * @param msg
	 */
	private static void openSplashWithMessage(Context context, BaiduPushMessage msg) {
		Intent i;
		// SplashActivity is addressed by class name in this package, with the MAIN/LAUNCHER
		// pairing and NEW_TASK, and receives the whole message under from_msg_start_msg.
		i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setClassName(context.getPackageName(), "com.iflytek.ui.SplashActivity");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("from_msg_start_msg", msg);
		context.startActivity(i);
	}

	/**
	 * 后台服务是否在运行
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isKuRingServiceRunning(Context context) {
		// Looks the service up by class name in this package through the application context. Each
		// branch that calls this chooses between a direct launch and the splash path based on the
		// result.
		return ServiceChecker.isServiceRunning(context.getApplicationContext(), "com.iflytek.ui.KuRingManagerService", context.getPackageName());
	}
}
