/*
 * Finishes an upload on the UI thread and always dismisses the upload dialog. A null result shows
 * the retry toast and a failed one shows the server description. A success stores the server audio
 * URL on the owner, reports it through ShareUrlListener and requests the share page, whose answer
 * reaches onVolleyResponse.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.phoneshow.R;

final class UploadV5CompleteRunnable implements Runnable {
	UploadV5CompleteRunnable(AudioShareDialog d, UploadScriptResultV5 r) {
		owner = d;
		result = r;
	}
	
	private final UploadScriptResultV5 result;
	private final AudioShareDialog owner;
	
	@Override
	public void run() {
		owner.uploadDialog.dismiss();
		if (result == null) {
			owner.showToast(R.string.network_exception_retry_later);
		} else if (!result.requestSuccess()) {
			owner.logStat(result.getReturnDesc());
		} else {
			owner.audioUrl = result.mServerAudioUrl;
			if (owner.shareUrlCallback != null) {
				owner.shareUrlCallback.onAudioUrl(owner.audioUrl);
			}
			// 获取分享地址
			owner.requestShareRing();
		}
	}
}
