/*
 * Posts each next-page request outcome to the fragment's UI thread as a SquareMoreErrorTask or a
 * SquareMoreResultTask. Errors hand over the status value as the task's code, and completions hand
 * over the action value.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class SquareMoreHttpCallback implements HttpRequestListener {
	SquareMoreHttpCallback(final SeekringSquareFragment fragment) {
		f=fragment;
	}
	@Override
	public final void onHttpRequestError(final int action,final int status,final String s,final StatItem t) {
		f.runOnUiThread(new SquareMoreErrorTask(this, status));
	}
	@Override
	public final void onHttpRequestCompleted(final BaseResult result,final int action,final StatItem t) {
		f.runOnUiThread(new SquareMoreResultTask(this, action, result));
	}
	final SeekringSquareFragment f;
}
