/*
 * Handles an upload reply: the progress dialog is always dismissed first, then a successful
 * request with a non-blank audio URL stores it and calls onUploadFileSuccess, while a blank URL or
 * a failed request ends in a toast.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.utility.StringUtils;

final class UploadResultTask implements Runnable
{
	final CreateWorkBaseFragment fragment;
	final UploadScriptResultV5 result;
	
	UploadResultTask(CreateWorkBaseFragment fragment, UploadScriptResultV5 result)
	{
		this.fragment = fragment;
		this.result = result;
	}
	
	@Override
	public final void run() {
		fragment.mUpLoadProgressDialog.dismiss();
		// up 协议返回成功
		if (result.requestSuccess()) {
			String strUrl = result.mServerAudioUrl;
			if (StringUtils.isBlank(strUrl)) {
				// 上传失败
				fragment.toast("作品上传失败，请稍后重试");
				return;
			}
			// mServerAudioUrl is already set by the time onUploadFileSuccess runs.
			fragment.mServerAudioUrl = strUrl;
			fragment.onUploadFileSuccess(strUrl);
		} else {
			fragment.toast(result.getReturnDesc());
		}
	}
}
