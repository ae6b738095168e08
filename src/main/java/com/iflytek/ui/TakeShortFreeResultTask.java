/*
 * Handles the server's reply to a free-ring claim. On success it opens the success dialog with the
 * server's message and closes this screen; on failure it shows that message.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;

final class TakeShortFreeResultTask implements Runnable {
	final TakeShortFreeDiyringActivity activity;
	final BaseResult result;
	TakeShortFreeResultTask(TakeShortFreeDiyringActivity activity, BaseResult result) {
		this.activity = activity;
		this.result = result;
	}
	@Override
	public final void run() {
		activity.dismissWaitDialog();
		if (result.requestSuccess()) {
			Intent intent = new Intent(activity, TakeShortFreeSuccessDialog.class);
			intent.putExtra("tip", result.getReturnDesc());
			activity.startActivity(intent);
			activity.finish();
		} else {
			// Return codes "2016" and "2017" also close the screen; the toast is shown in every
			// failure case.
			if ("2016".equals(result.getReturnCode())
					|| "2017".equals(result.getReturnCode())) {
				activity.finish();
			}
			Toast.makeText(activity, result.getReturnDesc(), Toast.LENGTH_LONG).show();
		}
	}
}
