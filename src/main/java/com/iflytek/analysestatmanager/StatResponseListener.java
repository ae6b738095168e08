/*
 * Handles a server reply. Success releases the in-flight batch and schedules the next flush; a
 * null or failed result is handled like a network error.
 */
package com.iflytek.analysestatmanager;

import com.android.volley.Response;
import com.iflytek.analysestatmanager.request.StatResult;

/**
 * 发送服务器列表的监听
 */
final class StatResponseListener implements Response.Listener<StatResult> {
	
	final AnalyseEventManager owner;
	
	StatResponseListener(AnalyseEventManager manager) {
		owner = manager;
	}

	@Override
	public final void onResponse(StatResult result) {
		if (result != null && result.requestSuccess()) {
			owner.inflightEvents = null;
			int delayTime;
			if (owner.pendingEvents == null || owner.pendingEvents.size() < 5) {
				// With fewer than five pending, the wait is 5 to 34 seconds; for example, nextInt
				// returning 12 gives 17000 ms.
				delayTime = 5000 + owner.random.nextInt(30) * 1000;
				owner.handler.sendEmptyMessageDelayed(FlushHandler.MSG_FLUSH, delayTime);
			} else {
				owner.handler.sendEmptyMessage(FlushHandler.MSG_FLUSH);
			}
			
		} else {
			owner.handler.sendEmptyMessage(FlushHandler.MSG_SAVE);
		}
	}
}
