/*
 * Finishes an upload on the thread of the dialog's handler. It closes the progress dialog, then
 * shows a toast on a null or failed result. Otherwise it stores the returned audio URL in the
 * dialog and calls saveWork, or shows a toast when that URL is blank.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.utility.StringUtils;

final class UploadResultTask implements Runnable {
	final SaveWorkDialog mDialog;
	final UploadScriptResultV5 mResult;
	
	UploadResultTask(SaveWorkDialog dialog, UploadScriptResultV5 result) {
		mDialog = dialog;
		mResult = result;
	}

	@Override
	public void run() {
		mDialog.mProgressDialog.dismiss();

		if (mResult == null) {
			// 上传失败
			mDialog.showToastResId(R.string.network_exception_retry_later);
		} else {
			if (mResult.requestFailed()) {
				mDialog.showToast(mResult.getReturnDesc());
			} else {
				// The URL is stored before the blank check, so a blank value stays in the dialog.
				mDialog.mAudioUrl = mResult.mServerAudioUrl;
				if (StringUtils.isBlank(mDialog.mAudioUrl)) {
					// 服务器未返回音频地址
					mDialog.showToast("作品上传失败，请稍后重试");
				} else {
					// 保存作品
					RedPointHelper.getInstance().callShowPending = true;
					mDialog.saveWork("0");
				}
			}
		}
	}
}
