/*
 * Broadcast receiver that counts down task-status polls on the service's BusinessStatusManager.
 * Each broadcast either cancels the status task when the counter is used up, or decrements the
 * counter. For a caller with a non-blank sid, it then sends a fresh task-status POST with the
 * manager as callback and queues a delayed handler message. Nothing happens while the service has
 * no business manager.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusProtocol;

/**
 * 定时查询任务状态的广播接收器。
 */
final class PlayerCallback extends BroadcastReceiver {

	PlayerCallback(KuRingManagerService parent) {
		service = parent;
	}

	final KuRingManagerService service;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (service.businessManager != null) {
			BusinessStatusManager businessMgr = service.businessManager;

			// The counter is checked before it is decremented. For example, a count of 3 allows
			// three requests (3→2, 2→1, 1→0), and the fourth broadcast sees 0 and cancels.
			if (businessMgr.statusIntervalSeconds <= 0) {// 计数用完，取消任务
				businessMgr.cancelStatusTask();
			} else {
				businessMgr.statusIntervalSeconds--;// 剩余查询计数减1
				ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
				// When there is no config, the counter has already been decremented but no request
				// is sent and the task is not cancelled.
				if (configInfo != null) {
					String sid = configInfo.getCaller();
					if (sid != null && !"".equals(sid.trim())) {// 用户是否已经登录验证
						// The pending query is cancelled before statusRequest is overwritten with
						// the new request object.
						businessMgr.cancelQueryRequest();
						QueryTaskStatusProtocol protocol = new QueryTaskStatusProtocol(sid);
						String content = protocol.getContent();
						businessMgr.statusRequest = ProtocolRequests
								.buildPostRequest(protocol, businessMgr, content);

						// Message 156 is queued on the manager's handler 30 seconds later. 156 is
						// also the code that ResultDispatchTask routes to task-status handling.
						businessMgr.weakHandler.sendEmptyMessageDelayed(156, 30000L);
					} else {
						// A blank or missing caller id means the user is not logged in, so polling
						// stops instead of continuing.
						businessMgr.cancelStatusTask();
					}
				}
			}
		}
	}
}
