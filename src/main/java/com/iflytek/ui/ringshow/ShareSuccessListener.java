/*
 * Calls reportShareSuccess after any successful share. The share type is ignored.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.SharePaneDialog;

final class ShareSuccessListener implements SharePaneDialog.ShareSuccessListener {

	ShareSuccessListener(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void onShareSuccess(int shareType) {
		fragment.reportShareSuccess();
	}
}
