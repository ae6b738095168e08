/*
 * Streams an HTTP response body into a caller's OutputStream and reports start, progress, flush
 * requests, completion or a numbered error. start records the url, stream and offset, then runs
 * runDownload on a new thread, or inline when the static syncMode is set. runDownload calls
 * doRequest, which calls connect and then handleResponse, and it disconnects afterwards whatever
 * the outcome. cancel sets a volatile flag that these steps check between stages and also
 * disconnects the live connection; once the flag is set, errors and completion are no longer
 * reported. connect sets statusCode, contentLength and partialOffset, which handleResponse and the
 * getters then read, so one instance serves one download at a time.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * HTTP 下载器：把 url 的响应体写入输出流，有 postData 时以 POST 发送。
 * 在新线程中执行（syncMode 时在调用线程中执行），结果经回调通知。
 * 
 */
public class FileDownloader
{
	/**
	 * 下载回调
	 */
	public interface DownloadCallback extends com.iflytek.http.DownloadCallback
	{
	}

	/**
	 * 下载进度监听
	 */
	public interface DownloadProgressListener
	{
		/**
		 * @param savedBytes 已保存的字节数（含续传起点）
		 */
		void onProgress(long savedBytes);

		/**
		 * useBuffer 时，输出流中累积的数据应写出并清空
		 */
		void onFlush();
	}

	/**
	 * 下载错误监听，设置后错误只通知它
	 */
	public interface DownloadErrorListener
	{
		void onError(int errorCode, String message, int statusCode);
	}

	private static final String TAG = "FileDownloader";

	/**
	 * Codes passed to onError; they match the meanings listed in the callback interface.
	 */
	private static final int ERROR_NETWORK = 0;
	private static final int ERROR_STATUS = 1;
	private static final int ERROR_TIMEOUT = 2;
	private static final int ERROR_WRITE = 4;

	/**
	 * Milliseconds, used only when timeout is negative.
	 */
	private static final int DEFAULT_TIMEOUT_WIFI = 20000;
	private static final int DEFAULT_TIMEOUT_MOBILE = 30000;
	/**
	 * With 4096-byte reads, a flush is requested every 25 reads (25 * 4096 = 102400).
	 */
	private static final int FLUSH_SIZE = 100 * 1024;

	/**
	 * 为 true 时请求在调用线程中同步执行
	 */
	public static boolean syncMode = false;

	/**
	 * 超时（毫秒），小于 0 时按网络类型取默认值，0 为不超时
	 */
	public long timeout = -1;
	/**
	 * 本次请求的唯一标识，随请求头 requestid 发出
	 */
	public String requestId = null;
	/**
	 * 请求体，非空时以 POST 发送
	 */
	public byte[] postData = null;
	/**
	 * 是否移动网络：移动网络经系统代理连接，否则直连
	 */
	public boolean mobileNetwork = false;
	/**
	 * 是否分段写出：每累积一段数据通知 progressListener.onFlush()
	 */
	public boolean useBuffer = false;
	/**
	 * 是否从 start() 给出的位置续传；续传时与 useBuffer 一样分段写出，已写出的长度即下次的续传起点
	 */
	public boolean resume = false;

	public com.iflytek.http.DownloadCallback callback = null;
	public DownloadErrorListener errorListener = null;
	public DownloadProgressListener progressListener = null;

	protected Context context;

	private String url;
	private OutputStream output;
	private long startPos = 0;
	/**
	 * Volatile because cancel runs on a different thread from the download loop.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Kept in a field so that cancel can disconnect a request that is in progress.
	 */
	private HttpURLConnection connection;
	private int statusCode = -1;
	private long contentLength = -1;
	/**
	 * startPos when the server answered 206, otherwise 0; used as the base for progress counts and
	 * for the total length.
	 */
	private long partialOffset = 0;

	public FileDownloader(Context context)
	{
		this.context = context;
	}

	public FileDownloader(byte[] postData, Context context)
	{
		this.postData = postData;
		this.context = context;
	}

	/**
	 * 从头下载
	 */
	public final void download(String url, OutputStream out, com.iflytek.http.DownloadCallback callback)
	{
		start(url, out, 0, callback);
	}

	/**
	 * 开始下载
	 * @param startPos resume 为 true 时的续传起点
	 */
	public final void start(String url, OutputStream out, long startPos, com.iflytek.http.DownloadCallback callback)
	{
		this.url = url;
		this.output = out;
		this.startPos = startPos;
		this.callback = callback;
		// The callback becomes the progress listener only when no listener was set explicitly.
		if (progressListener == null && callback instanceof DownloadProgressListener)
		{
			// 回调同时监听进度时（如升级下载），进度与写出也通知它
			progressListener = (DownloadProgressListener) callback;
		}
		// Cleared so that a reused instance can start again; a cancel issued before this call is
		// therefore lost.
		this.cancelled = false;
		if (syncMode)
		{
			runDownload();
		}
		else
		{
			new Thread(new DelegatingRunnable(this)).start();
		}
	}

	/**
	 * 取消下载，之后不再有回调
	 */
	public final void cancel()
	{
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null)
		{
			try
			{
				conn.disconnect();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return HTTP 响应状态码，未取得时为 -1
	 */
	public final int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * @return 文件总长度（续传时含起点），未知时为 -1
	 */
	public final long getContentLength()
	{
		return contentLength;
	}

	final void runDownload()
	{
		// When cancelled before the thread runs, no callback fires at all.
		if (cancelled)
		{
			return;
		}
		try
		{
			doRequest();
		}
		finally
		{
			// Disconnects even after an error or exception, so the socket is not left open.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	/**
	 * 连接、检查状态码并读取响应
	 */
	protected void doRequest()
	{
		try
		{
			if (!connect())
			{
				return;
			}
			// Only 200 and 206 bodies are read. HttpConfig.HTTP_RESPONSE_TIMEOUT is reported as a
			// timeout, and any other status as a status error.
			if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL)
			{
				onError(statusCode == HttpConfig.HTTP_RESPONSE_TIMEOUT ? ERROR_TIMEOUT : ERROR_STATUS,
						"http status " + statusCode, statusCode);
				return;
			}
			handleResponse();
		}
		catch (SocketTimeoutException e)
		{
			onError(ERROR_TIMEOUT, e.getMessage(), statusCode);
		}
		catch (IOException e)
		{
			onError(ERROR_NETWORK, e.getMessage(), statusCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onError(ERROR_NETWORK, e.getMessage(), statusCode);
		}
	}

	/**
	 * 建立连接并发送请求体
	 * @return 已取消时为 false
	 */
	protected final boolean connect() throws IOException
	{
		if (cancelled || url == null)
		{
			return false;
		}
		URL target = new URL(url);
		HttpURLConnection conn;
		// The default openConnection follows the system proxy; NO_PROXY forces a direct
		// connection.
		if (mobileNetwork)
		{
			conn = (HttpURLConnection) target.openConnection();
		}
		else
		{
			conn = (HttpURLConnection) target.openConnection(Proxy.NO_PROXY);
		}
		connection = conn;
		// A timeout of 0 means no limit in HttpURLConnection.
		int time = (int) timeout;
		if (timeout < 0)
		{
			time = mobileNetwork ? DEFAULT_TIMEOUT_MOBILE : DEFAULT_TIMEOUT_WIFI;
		}
		conn.setConnectTimeout(time);
		conn.setReadTimeout(time);
		// Asking for identity encoding stops transparent gzip, so the body bytes match
		// Content-Length.
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setRequestProperty("Connection", "Keep-Alive");
		if (requestId != null)
		{
			conn.setRequestProperty("requestid", requestId);
		}
		// Reset on every connect, so a 200 reply after a range request counts from 0.
		partialOffset = 0;
		if (resume && startPos > 0)
		{
			conn.setRequestProperty("RANGE", "bytes=" + startPos + "-");
		}
		if (postData != null)
		{
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed-length streaming sends the body without buffering it inside the connection.
			conn.setFixedLengthStreamingMode(postData.length);
			OutputStream os = conn.getOutputStream();
			try
			{
				os.write(postData);
				os.flush();
			}
			finally
			{
				os.close();
			}
		}
		else
		{
			conn.connect();
		}
		// A cancel that arrives while connecting ends the request quietly with no callback.
		if (cancelled)
		{
			return false;
		}
		statusCode = conn.getResponseCode();
		long length = conn.getContentLength();
		// Example: startPos 1000 and Content-Range "bytes 1000-4999/5000" give length 5000-1000 =
		// 4000 and contentLength 1000+4000 = 5000. A missing or unparsable total keeps
		// Content-Length, which is the remaining byte count.
		if (statusCode == HttpURLConnection.HTTP_PARTIAL)
		{
			partialOffset = startPos;
			String range = conn.getHeaderField("Content-Range");
			if (range != null && range.indexOf('/') >= 0)
			{
				// Content-Range: bytes first-last/total
				try
				{
					length = Long.parseLong(range.substring(range.indexOf('/') + 1).trim()) - startPos;
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}
		// A negative length means unknown and is normalised to -1.
		contentLength = length < 0 ? -1 : partialOffset + length;
		LogUtil.logInfo(TAG, "status " + statusCode + ", length " + contentLength + ": " + url);
		return true;
	}

	/**
	 * 读取响应体写入输出流，完成后通知回调
	 */
	protected final void handleResponse() throws IOException
	{
		if (callback != null && !cancelled)
		{
			callback.onStart();
		}
		InputStream in;
		if (statusCode >= 400)
		{
			in = connection.getErrorStream();
		}
		else
		{
			in = connection.getInputStream();
		}
		if (in != null)
		{
			try
			{
				byte[] buffer = new byte[4096];
				// Progress counts bytes of the whole file, so a resumed download reports from its
				// offset.
				long saved = partialOffset;
				long unflushed = 0;
				int n;
				while ((n = in.read(buffer)) != -1)
				{
					// A cancel leaves the loop with no flush and no completion; the finally clause
					// still closes the stream.
					if (cancelled)
					{
						return;
					}
					try
					{
						// Write failures are reported as ERROR_WRITE here. Read failures propagate
						// to doRequest and become network or timeout errors.
						output.write(buffer, 0, n);
					}
					catch (IOException e)
					{
						onError(ERROR_WRITE, e.getMessage(), statusCode);
						return;
					}
					saved += n;
					unflushed += n;
					if (progressListener != null)
					{
						progressListener.onProgress(saved);
						if ((useBuffer || resume) && unflushed >= FLUSH_SIZE)
						{
							progressListener.onFlush();
							unflushed = 0;
						}
					}
				}
			}
			finally
			{
				in.close();
			}
		}
		if (cancelled)
		{
			return;
		}
		// A final flush covers the remainder below FLUSH_SIZE, before onComplete is called.
		if ((useBuffer || resume) && progressListener != null)
		{
			progressListener.onFlush();
		}
		if (callback != null && !cancelled)
		{
			callback.onComplete();
		}
	}

	/**
	 * 通知错误：设置了 errorListener 时通知它，否则通知 callback。已取消时不通知
	 */
	protected final void onError(int errorCode, String message, int statusCode)
	{
		// The error is logged even when cancelled; only the notification is skipped.
		LogUtil.logError(TAG, "download error " + errorCode + " (" + statusCode + "): " + message);
		if (cancelled)
		{
			return;
		}
		// errorListener takes precedence, and the callback then gets no error at all.
		if (errorListener != null)
		{
			errorListener.onError(errorCode, message, statusCode);
		}
		else if (callback != null)
		{
			callback.onError(errorCode, message, statusCode);
		}
	}
}
