/*
 * Connects the update prompt's buttons to the checker. Update starts the download. Later runs
 * onAccept on the current action if there is one, which for ExitAction ends the process.
 */
package com.iflytek.upgrade;

import com.iflytek.control.dialog.UpdateDialog;

final class UpgradeDialogListener implements UpdateDialog.UpdateListener {

	final UpgradeChecker owner;

	UpgradeDialogListener(UpgradeChecker owner) {
		this.owner = owner;
	}

	/**
	 * 执行升级
	 */
	@Override
	public final void onUpdate() {
		owner.startDownload();
	}

	/**
	 * 取消升级
	 */
	@Override
	public final void onLater() {
		UpgradeChecker.Action action = owner.createAction();
		if (action != null)
			action.onAccept();
	}
}
