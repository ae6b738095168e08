/*
 * Reports the device's Baidu push account to the server, or starts Baidu push work and retries
 * later if the account is not cached yet. If the cached account is missing or has a blank user or
 * channel ID, it starts push work with the manifest api_key, enables LBS and reschedules message
 * 172 on the manager's handler one minute later. Otherwise it logs an analytics event and sends an
 * add-user-channel POST with the manager as callback, keeping the request in pushAccountRequest.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.adduserchannel.AddUserChannelRequest;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.push.PushBindPrefs;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utility.StringUtils;

/**
 * 上报百度推送账号，账号尚未就绪时启动推送服务并稍后重试。
 */
final class PushRegisterReceiver extends BroadcastReceiver {

	PushRegisterReceiver(KuRingManagerService businessStatusManager) {
		service = businessStatusManager;
	}

	final KuRingManagerService service;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (service.businessManager != null) {
			BusinessStatusManager businessMgr = service.businessManager;

			BaiduUserInfo baiduInfo = CacheForEverHelper.loadBaiduAccount();
			// Both IDs must be non-blank for the report to be sent. A cached account with only a
			// user ID still takes the retry path.
			if (baiduInfo == null
					|| StringUtils.isBlank(baiduInfo.mBaiduUserID)
					|| StringUtils.isBlank(baiduInfo.mBaiduChannelID)) {
				PushManager.startWork(businessMgr.context,
						0,
						PushBindPrefs.getMetaDataString(businessMgr.context,
								"api_key"));

				// 开启LBS功能
				PushManager.enableLbs(businessMgr.context);

				// Any queued 172 message is removed before a new one is queued, so repeated
				// broadcasts leave a single pending retry.
				businessMgr.weakHandler
						.removeMessages(172);

				businessMgr.weakHandler.sendEmptyMessageDelayed(172, 60000L);

			} else {
				FlowerCollector.onEvent(MyApplication.getInstance(),
						"add_userchannel");

				AddUserChannelRequest addUserChannel = new AddUserChannelRequest(
						baiduInfo.mBaiduUserID, baiduInfo.mBaiduChannelID);

				String content = addUserChannel.getContent();

				MyApplication.getInstance();
				// The manager is passed as the callback, so the server's answer returns to
				// BusinessStatusManager, where code 172 is dispatched to bindPushAccount.
				businessMgr.pushAccountRequest = ProtocolRequests
						.buildPostRequest(addUserChannel, businessMgr, content);
			}
		}
	}
}
