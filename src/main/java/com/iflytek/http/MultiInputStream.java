/*
 * Reads a URL from startPos through either a fragment manager or a single HTTP stream, and reopens
 * at the current position after read failures. The setters must be called before open, because
 * open, current and every accessor branch on useFragmentDownload, and changing it later would
 * point at a stream that was never opened. readPos advances only by bytes actually returned, so a
 * reopen resumes right after the last byte delivered. The retry budget covers the whole stream
 * rather than each failure.
 */
package com.iflytek.http;

import com.iflytek.utility.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 从 startPos 开始读取 url 的输入流。分段下载时按 200K 分块读取并预取下一块
 * （{@link HttpInputStreamMgr}），否则一次请求到文件末尾（{@link HttpInputStream}）。
 * 读取出错时从当前位置重新连接，最多 retryCount 次。
 */
public class MultiInputStream extends InputStream
{
	private static final String TAG = "MultiInputStream";

	private final URL url;
	private final long startPos;
	private final HttpInputStreamMgr.StreamSaver saver;

	private boolean useFragmentDownload = false;
	private int retryCount = 0;
	/**
	 * Never reset, so retries accumulate across all failures over the stream's life.
	 */
	private int retried = 0;
	private long readPos;

	private HttpInputStream single;
	private HttpInputStreamMgr fragments;

	public MultiInputStream(URL url, long startPos, HttpInputStreamMgr.StreamSaver saver)
	{
		this.url = url;
		this.startPos = startPos;
		this.readPos = startPos;
		this.saver = saver;
	}

	public void setUseFragmentDownload(boolean useFragmentDownload)
	{
		this.useFragmentDownload = useFragmentDownload;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public void open() throws IOException
	{
		openAt(startPos);
	}

	private void openAt(long pos) throws IOException
	{
		if (useFragmentDownload)
		{
			fragments = new HttpInputStreamMgr(url);
			if (saver != null)
			{
				fragments.addSaver(saver);
			}
			fragments.open((int) pos);
		}
		else
		{
			single = new HttpInputStream();
			// Long.MAX_VALUE as the end position reads on to the end of the file.
			single.open(url, pos, Long.MAX_VALUE);
		}
	}

	private InputStream current()
	{
		return useFragmentDownload ? fragments : single;
	}

	public int getResponseCode() throws IOException
	{
		return useFragmentDownload ? fragments.getResponseCode() : single.getResponseCode();
	}

	public long getContentLength()
	{
		return useFragmentDownload ? fragments.getContentLength() : single.getContentLength();
	}

	public String getContentType()
	{
		return useFragmentDownload ? fragments.getContentType() : single.getContentType();
	}

	public String getRealUrl()
	{
		return useFragmentDownload ? fragments.getRealUrl() : single.getRealUrl();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		while (true)
		{
			try
			{
				int n = current().read(b, off, len);
				// The end-of-stream value -1 is returned without moving readPos.
				if (n > 0)
				{
					readPos += n;
				}
				return n;
			}
			catch (IOException e)
			{
				// Example: with retryCount 2, the first two failures reopen and the third is
				// rethrown to the caller.
				if (retried >= retryCount)
				{
					throw e;
				}
				retried++;
				LogUtil.logError(TAG, "read error, reopen at " + readPos + " (" + retried + "/" + retryCount + ")");
				try
				{
					// Close errors are ignored because the failed stream is being replaced anyway.
					current().close();
				}
				catch (IOException ignored)
				{
				}
				// A failure to reopen is thrown straight out of read and is not retried.
				openAt(readPos);
			}
		}
	}

	@Override
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	@Override
	public int read() throws IOException
	{
		byte[] one = new byte[1];
		int n = read(one, 0, 1);
		// Masking gives 0..255, so a byte of 0xFF is not mistaken for the -1 end marker.
		return n <= 0 ? -1 : (one[0] & 0xff);
	}

	@Override
	public void close() throws IOException
	{
		// The null check covers a close called before open.
		InputStream in = current();
		if (in != null)
		{
			in.close();
		}
	}
}
