/*
 * Runs on the UI thread once a version-check request finishes. It closes and clears the checker's
 * timeout dialog. For request types 101 and 164, a successful result goes to the checker as a
 * non-forced check, and a failed one shows the server's description in a short toast.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.update.CheckVersionResult;

final class CheckResultRunnable implements Runnable {

	final UpgradeChecker owner;
	final int code;
	final BaseResult result;

	CheckResultRunnable(UpgradeChecker owner, int code, BaseResult result) {
		this.owner = owner;
		this.code = code;
		this.result = result;
	}

	@Override
	public final void run() {
		if (owner.updateDialog != null) {
			owner.updateDialog.dismiss();
			owner.updateDialog = null;
		}

		if (code == 101) {
			if (result.requestSuccess()) {
				// For these request types a successful result must be a CheckVersionResult, or
				// this cast throws ClassCastException.
				CheckVersionResult result = (CheckVersionResult) this.result;
				owner.handleCheckResult(result, false);
			} else {
				Toast.makeText(owner.activity, result.getReturnDesc(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (code == 164) {
			if (result.requestSuccess()) {
				CheckVersionResult result = (CheckVersionResult) this.result;
				owner.handleCheckResult(result, false);
			} else {
				Toast.makeText(owner.activity, result.getReturnDesc(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
