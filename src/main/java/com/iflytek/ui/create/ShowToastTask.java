/*
 * Closes the fragment's wait dialog first and then shows the given message as a toast.
 */
package com.iflytek.ui.create;

final class ShowToastTask implements Runnable
{
	final String message;
	final LocalMusicEditFragment fragment;
	
	ShowToastTask(LocalMusicEditFragment fragment, String message)
	{
		this.fragment = fragment;
		this.message = message;
	}
	
	@Override
	public final void run() {
		fragment.dismissWaitDialog();
		fragment.toast(message);
	}
}
