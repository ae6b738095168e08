/*
 * Shows the empty-share-content toast with the dialog's context; WeixinShareDialog2 posts it when
 * WeChat reports code -6.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class ShareEmptyTipRunnable2 implements Runnable {
	ShareEmptyTipRunnable2(WeixinShareDialog2 dialog) {
		owner = dialog;
		emptyTipResId = R.string.sharecontent_empty_tip;
	}
	
	private final int emptyTipResId;
	private final WeixinShareDialog2 owner;
	
	@Override
	public void run() {
		Toast.makeText(owner.context, emptyTipResId, Toast.LENGTH_LONG).show();
	}
}
