package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.SharePaneDialog;

final class ShareSuccessListener implements SharePaneDialog.OnShareSuccessListener {

	ShareSuccessListener(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void onShareSuccess(int i) {
		fragment.onShareSucceeded();
	}
}
