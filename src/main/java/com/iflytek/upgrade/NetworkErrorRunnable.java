/*
 * Runs on the UI thread when the version-check request fails. It closes and clears the checker's
 * timeout dialog if there is one, then shows a short toast asking the user to retry later.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class NetworkErrorRunnable implements Runnable {

	final UpgradeChecker owner;

	NetworkErrorRunnable(UpgradeChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.updateDialog != null) {
			owner.updateDialog.dismiss();
			owner.updateDialog = null;
		}
		Toast.makeText(owner.activity,
				owner.activity.getString(R.string.network_exception_retry_later),
				Toast.LENGTH_SHORT).show();
	}
}
