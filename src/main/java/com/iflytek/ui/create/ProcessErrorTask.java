/*
 * Turns a failed processing state into user feedback on a LocalMusicEditFragment, using the same
 * state numbers as ProcessStateTask; any state other than 1, 5, 8 and 10 does nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.phoneshow.R;

final class ProcessErrorTask implements Runnable
{
	final LocalMusicEditFragment fragment;
	final int state;
	final int errorCode;
	
	ProcessErrorTask(LocalMusicEditFragment fragment,
			int state, int errorCode)
	{
		this.fragment = fragment;
		this.state = state;
		this.errorCode = errorCode;
	}
	
	@Override
	@SuppressWarnings("unused")
	public final void run() {
		// States 5, 10 and 8 stay silent once mCancelCutRing is set, so a cancelled cut shows no
		// failure toast.
		if (state == 5 || state == 10 || state == 8) {
			if (!fragment.mCancelCutRing){
				fragment.dismissWaitDialog();
				fragment.toast("裁剪失败");
			}
		} else if (state == 1) {
			fragment.dismissWaitDialog();
	        // A failed decode (state 1) removes the PCM file at mPcmPath, and error -3 picks the
	        // no-storage message.
	        fragment.deleteFile(fragment.mPcmPath);
			if (errorCode == -3) {
	            fragment.toast(R.string.sd_no_storage_tips);
			} else {
				fragment.toast("解码失败，播放出错");
			}
		}
	}
}
