/*
 * Throttles the upload progress display: the fragment's shared mProgressTick cycles 0 to 4, so
 * only every fifth run, when it wraps to 0, pushes uploaded and total to the dialog.
 */
package com.iflytek.ui.create;

final class UploadProgressTask implements Runnable
{
	final CreateWorkBaseFragment fragment;
	final long uploaded;
	final long total;
	
	UploadProgressTask(final CreateWorkBaseFragment fragment, 
			final long uploaded, final long total)
	{
		this.fragment = fragment;
		this.uploaded = uploaded;
		this.total = total;
	}
	
	@Override
	public final void run() 
	{
		fragment.mProgressTick = (fragment.mProgressTick + 1) % 5;
		if (fragment.mProgressTick == 0) {
			fragment.mUpLoadProgressDialog.setProgress(uploaded, total);
		}
	}

}
