/*
 * Finishes a successful open on the UI thread. It logs success and closes the prompt. It stores
 * the returned business info and ring status "1" in the in-memory config, then persists that
 * status for the current caller. Last, it notifies callback.onRingOpened and logs an analytics
 * event.
 */
package com.iflytek.control.dialog;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.UserInfoManager;

final class OpenRingSuccessTask implements Runnable {
	final OpenRingDialog dialog;
	
	final StatItem itemStat;
	final BaseResult result;
	
	OpenRingSuccessTask(OpenRingDialog d, StatItem stat, BaseResult r) {
		dialog = d;
		itemStat = stat;
		result = r;
	}
	
	@Override
	public final void run() {
		dialog.sendStat("214", "1", "成功", "彩铃开通成功", itemStat);
		
		dialog.dismissDialog();
		// The result must be an OpenRingResult; any other BaseResult subtype throws
		// ClassCastException here.
		OpenRingResult openRingResult = (OpenRingResult) result;
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		configInfo.setUserBussnessInfo(openRingResult.getUserBussnessInfo());
		configInfo.setUserRingStatus2("1", true);
		
		//保存用户信息
		CacheManager.saveRingStatus("1", configInfo.getCaller());
		// Runs after both config and cache are updated, so the callback already sees the opened
		// status.
		if (dialog.callback != null) {
			dialog.callback.onRingOpened();
		}
		FlowerCollector.onEvent(dialog.context, "open_colorring_success");
	}
}
