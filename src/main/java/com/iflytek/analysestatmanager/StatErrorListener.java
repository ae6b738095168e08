/*
 * Turns any Volley request failure into a MSG_SAVE message, so the failed batch is requeued on the
 * handler's thread.
 */
package com.iflytek.analysestatmanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 发送错误的监听
 */
final class StatErrorListener implements Response.ErrorListener {
	
	final AnalyseEventManager owner;
	
	StatErrorListener(AnalyseEventManager manager) {
		owner = manager;
	}
	
		@Override
		public final void onErrorResponse(VolleyError error) {
			owner.handler.sendEmptyMessage(FlushHandler.MSG_SAVE);
		}

	};
