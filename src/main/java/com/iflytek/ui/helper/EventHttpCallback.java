/*
 * Receives the result of an event upload started by AnalyseEventManager and drives that manager's
 * handler from it. A success clears uploadingEvents so the next flush can send, then schedules
 * message 1 at once with 5 or more pending events, or after 5 to 34 seconds otherwise. An error or
 * a failed result sends message 2 instead and leaves the batch in uploadingEvents.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

/*** 事件采集网络请求回调*/

class EventHttpCallback implements HttpRequestListener
{
	final AnalyseEventManager manager;

	EventHttpCallback(AnalyseEventManager manager)
	{
        this.manager = manager;
    }

	@Override
	public void onHttpRequestError(int errCode, int requestId, String ruleName, StatItem statItem)
	{
        manager.handler.sendEmptyMessage(2);
    }

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId, StatItem statItem)
	{
        if (result != null && result.requestSuccess())
        {
            manager.uploadingEvents = null;
            if (manager.pendingEvents != null && manager.pendingEvents.size() >= 5)
            {
                manager.handler.sendEmptyMessage(1);
            }
            else
            {
                int delay = manager.random.nextInt(30) * 1000 + 5000;
                manager.handler.sendEmptyMessageDelayed(1, delay);
            }
        }
        else
        {
            manager.handler.sendEmptyMessage(2);
        }
    }
}
