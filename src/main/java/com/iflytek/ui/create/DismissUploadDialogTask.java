package com.iflytek.ui.create;

final class DismissUploadDialogTask implements Runnable
{
	final CreateWorkBaseFragment fragment;
	
	DismissUploadDialogTask(CreateWorkBaseFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		// Only resets the dialog's progress; the dialog stays shown.
		fragment.mUpLoadProgressDialog.showProgress();
	}
}
