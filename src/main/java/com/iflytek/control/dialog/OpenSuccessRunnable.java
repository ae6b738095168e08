/*
 * Applies a successful open from DiyRingOpenHelper on the UI thread. It closes the dialog, logs
 * result 1 under 211 or 217, stores the returned business info, marks both ring statuses as open
 * in ConfigInfo and CacheManager, then notifies the owner's callback.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.cache.CacheManager;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.UserInfoManager;

final class OpenSuccessRunnable implements Runnable {
	final OpenDiyRingDialog owner;
	final StatItem stat;
	final BaseResult result;

	OpenSuccessRunnable(OpenDiyRingDialog dialog, StatItem statItem,
			BaseResult baseResult) {
		owner = dialog;
		stat = statItem;
		result = baseResult;
	}

	@Override
	public final void run() {
		owner.dismiss();
		if (owner.bizType == 2) {
			owner.logStatWithResult(
					"211",
					"1", "成功", "个彩开通成功", stat);
		} else if (owner.bizType == 3) {
			owner.logStatWithResult(
					"217",
					"1", "成功", "个彩和彩铃开通成功", stat);
		}
		// The result must be an OpenRingResult; otherwise the cast fails here, before any status
		// is written.
		OpenRingResult ringresult = (OpenRingResult) result;
		ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
		info.setUserBussnessInfo(ringresult.getUserBussnessInfo());
		info.setUserDIYRingStatus2("1", true, owner.context);
		info.setUserRingStatus2("1", true);
		CacheManager.saveRingStatus("1", info.getCaller());
		CacheManager.saveDiyRingStatus("1", info.getCaller());
		if (owner.callback != null) {
			owner.callback.onOpenSuccess();
		}
		FlowerCollector.onEvent(owner.context,
				"set_vipring_open_success");

	}
}
