/*
 * Closes the fragment's wait dialog when run; it holds only the target fragment.
 */
package com.iflytek.ui.create;

final class DismissWaitDialogTask implements Runnable
{
	final CreateWorkBaseFragment fragment;
	
	DismissWaitDialogTask(CreateWorkBaseFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		fragment.dismissWaitDialog();
	}
}
