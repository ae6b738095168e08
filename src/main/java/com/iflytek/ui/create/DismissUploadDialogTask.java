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
		// The dialog stays shown with its error tip and the retry button.
		fragment.mUpLoadProgressDialog.showResult();
	}
}
