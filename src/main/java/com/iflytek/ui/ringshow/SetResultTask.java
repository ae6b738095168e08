/*
 * Acts on the response to a set-ring request before a download starts.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.utility.SdCardUtils;

final class SetResultTask implements Runnable {

	SetResultTask(RingShowDetailViewEntity entity, String response) {
		this.fragment = entity;
		this.text = response;
	}

	final RingShowDetailViewEntity fragment;
	final String text;

	@Override
	public final void run() {
		// A null, empty or whitespace-only response shows the failure toast. Otherwise the
		// download starts only if the storage check passes, and a failed check does nothing more
		// here.
		if (text == null || "".equals(text.trim()))
			fragment.toast("设置失败，请稍后再试");
		else if (SdCardUtils.checkSdCardStorage(fragment.mContext))
			fragment.startDownload();
	}
}
