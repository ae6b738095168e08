/*
 * Reports a failed open from DiyRingOpenHelper on the UI thread. It shows the message as a long
 * toast, then logs result 0 under 211 for bizType 2 or 217 for bizType 3; other bizTypes log
 * nothing.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.stat.StatItem;

final class OpenFailureRunnable implements Runnable {

	final OpenDiyRingDialog owner;
	final String message;
	final StatItem stat;

	OpenFailureRunnable(OpenDiyRingDialog dialog, String text,
			StatItem statItem) {
		owner = dialog;
		message = text;
		stat = statItem;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
		if (owner.bizType == 2) {
			owner.logStatWithResult(
					"211",
					"0", message, "个彩开通失败", stat);
		} else if (owner.bizType == 3) {
			owner.logStatWithResult(
					"217",
					"0", message, "个彩和彩铃开通失败", stat);
		}
	}
}
