/*
 * Answers the unsubscribe confirmation dialog and records which choice the user made.
 */
package com.iflytek.ui;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.sunflower.FlowerCollector;

final class UpgradeUnsubscribeDialogListener implements AskDialog.AskDialogListener {
	final UpgradeDiyringLvZuanActivity activity;
	UpgradeUnsubscribeDialogListener(UpgradeDiyringLvZuanActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClickOk() {
		// The OK callback only logs a cancel event, so the subscription is kept.
		FlowerCollector.onEvent(activity, "click_unsubscribe_cancel");
	}
	@Override
	public final void onClickCancel() {
		// The unsubscribe request is made before the confirm event is logged.
		activity.requestUnsubscribe();
		FlowerCollector.onEvent(activity, "click_unsubscribe_confirm");
	}
}
