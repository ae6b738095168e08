/*
 * Hands each outcome of the square list request to the fragment's runOnUiThread, wrapped in an
 * error task or a result task. Errors pass the status value on as the task's code. Completions
 * pass the action value instead.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class SquareHttpCallback implements HttpRequestListener {
	SquareHttpCallback(final SeekringSquareFragment fragment) {
		f=fragment;
	}
	@Override
	public final void onHttpRequestError(final int action,final int status,final String s,final StatItem t) {
		f.runOnUiThread(new SquareHttpErrorTask(this, status));
	}
	@Override
	public final void onHttpRequestCompleted(final BaseResult result,final int action,final StatItem t) {
		f.runOnUiThread(new SquareHttpResultTask(this, action, result));
	}
	final SeekringSquareFragment f;
}
