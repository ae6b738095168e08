/*
 * When the update prompt is cancelled, runs onAccept on the checker's action if there is one; with
 * ExitAction this ends the process, and with DefaultAction nothing happens.
 */
package com.iflytek.upgrade;

import android.content.DialogInterface;

final class UpgradeCancelListener implements DialogInterface.OnCancelListener {

	final UpgradeChecker owner;

	UpgradeCancelListener(UpgradeChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		UpgradeChecker.Action action = owner.createAction();
		if (action != null) {
			action.onAccept();
		}
	}
}
