/*
 * Adapts FileDownloader.runDownload to Runnable, so a thread or executor can run the download
 * body.
 */
package com.iflytek.http;

/**
 * 
 * {@link FileDownloader}异步下载分发线程
 * 
 */
final class DelegatingRunnable implements Runnable
{
	final FileDownloader outer;
	
	DelegatingRunnable(final FileDownloader outer)
	{
		this.outer = outer;
	}

	@Override
	public final void run()
	{
		outer.runDownload();
	}
	
}
