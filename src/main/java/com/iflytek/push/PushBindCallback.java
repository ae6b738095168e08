/*
 * Handles the result of the push-bind HTTP request. Any request error schedules another bind
 * attempt through KuRingManagerService. A successful result, when a logged-in config is available,
 * records the config's user id and the device id in PushBindPrefs. A successful result without a
 * logged-in config stores nothing.
 */
package com.iflytek.push;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;

final class PushBindCallback implements HttpRequestListener {
	final MyPushMessageReceiver receiver;
	
	PushBindCallback(MyPushMessageReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onHttpRequestError(int type, int errCode, String error, StatItem statInfo) {
		// 失败了
		KuRingManagerService.retryPushBind(MyApplication.getInstance());
	}
	
	@Override
	public final void onHttpRequestCompleted(BaseResult rst, int type, StatItem statInfo) {
		if (rst != null && rst.requestSuccess()) {
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			if (config != null && config.isLogin()) {
				PushBindPrefs.setBindUserId(MyApplication.getInstance(), config.getUserId());
				// The device id is what gets saved as the bind version, so a later getBindVer
				// returns it.
				PushBindPrefs.setBindVer(MyApplication.getInstance(), UserInfoManager.getInstance().deviceId);
			}
		}
	}
}
