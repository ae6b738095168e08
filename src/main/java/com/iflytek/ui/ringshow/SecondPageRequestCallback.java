/*
 * Passes favorites HTTP callbacks to the entity's UI handler, posting SecondPageErrorTask on error
 * and SecondPageCompletedTask on completion, and does no view work itself.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class SecondPageRequestCallback implements HttpRequestListener {
	final RingShowSelectViewEntity entity;

	SecondPageRequestCallback(RingShowSelectViewEntity viewEntity) {
		entity = viewEntity;
	}

	@Override
    public void onHttpRequestError(int errorCode, int requestCode,
            String message, StatItem statItem) {
		// The request code, not errorCode, is what the task uses for its timer.
		entity.mUIHandler.postEvent(new SecondPageErrorTask(this, requestCode));
    }

	@Override
    public void onHttpRequestCompleted(BaseResult res, int msg,
            StatItem statItem) {
		if(res == null){
			// A null reply becomes an error with code -1, so the completed task never gets null.
			onHttpRequestError(-1, msg, null, null);
		} else{
			entity.mUIHandler.postEvent(new SecondPageCompletedTask(this, msg, res));
		}
    }

}
