/*
 * Thread that sends requestStream as the body of a caller-configured HttpURLConnection and hands
 * the response to an HttpPostListener. Callers set contentLength, requestStream, listener and
 * connection before start(). run copies the stream in 4096-byte chunks, reports progress, and maps
 * the status code to a listener result or error code. In finally it closes the request stream and
 * disconnects. Another thread may set cancelled to stop the copying and to suppress the success
 * and catch-path callbacks.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 流上传线程
 * 
 */
public final class StreamUploader extends Thread
{
	public Context context = null;
	public int contentLength = 0;
	public HttpPostListener listener = null;
	public InputStream requestStream = null;
	public HttpURLConnection connection = null;
	public InputStream responseStream = null;
	public boolean cancelled = false;
	/**
	 * 上传中的请求体输出流，取消时由调用方关闭
	 */
	public OutputStream outputStream = null;
	
	/**
	 * 
	 * @param context
	 */
	public StreamUploader(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 上传数据流并把服务器响应交给监听器
	 */
	@Override
	public final void run()
	{
		byte[] buffer = null;

		int length = 0;
		int statusCode = 0;
		try
		{
			// With nothing to send, it returns without any listener callback; finally still closes
			// the stream and disconnects.
			if(requestStream == null || contentLength <= 0)
			{
				return;
			}
			
			connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
			connection.setRequestProperty("Accept-Encoding", "identity");
			outputStream = connection.getOutputStream();
			buffer = new byte[4096]; 
			while((length = this.requestStream.read(buffer)) > 0 )
			{
				if(cancelled)
				{
					// Breaking still falls through to flush, connect and read the status code.
					break;
				}
				LogUtil.logError("HttpUploader", "读取数据量：" + length);
				outputStream.write(buffer, 0, length);
				if(listener != null)
				{
					// Reports the size of this chunk, not a running total. For example, 10000
					// bytes read in full 4096-byte chunks give 4096, 4096 and 1808, each with
					// 10000.
					listener.onHttpPostProgress(length, contentLength);
				}
			}
			
			outputStream.flush();          
			outputStream.close();
			connection.connect();
			
			this.requestStream.close();
			this.requestStream = null;
			statusCode = this.connection.getResponseCode();
			
			LogUtil.logError("HttpUploader", "执行到此处："+statusCode);
			if (HttpConfig.HTTP_RESPONSE_READY != statusCode)
			{
				if(HttpConfig.HTTP_RESPONSE_TIMEOUT == statusCode)
				{
					// Error codes are 2 for 408, 1 for 404, and 0 for any other non-200 status.
					listener.onHttpPostError(2);
				}
				else if(HttpConfig.HTTP_RESPONSE_NOT_FOUND == statusCode)
				{
					listener.onHttpPostError(1);
				}
				else
				{
					listener.onHttpPostError(0);
				}
				LogUtil.logError("somusic", "StatusCode:" + statusCode);
				return;
			}
			else
			{
				responseStream = connection.getInputStream();
				LogUtil.logError("somusic", "服务器数据："+responseStream.toString());
				if (this.listener != null && responseStream!=null && !cancelled)
				{
					// The listener must read the response inside this call, because finally
					// disconnects the connection right after.
					listener.onHttpPostResult(this.responseStream);
				}
				return;
			}
		}
		catch (IOException e)
		{
			LogUtil.logError("voicesearch", "IO异常："+e.getMessage()); 
			reportError();
			e.printStackTrace();  
		}
		catch (Exception e)
		{
			LogUtil.logError("voicesearch", "异常："+e.getMessage()); 
			reportError();
			e.printStackTrace();  
		}
		finally
		{
			FileUtils2.closeInputStream(requestStream);
			requestStream = null;
			if(connection != null)
			{
				connection.disconnect();
				connection = null;
			}
		}
	}
	/**
	 * 断开并丢弃连接
	 */
	public final void release()
	{
		// Lets another thread drop the connection. run also disconnects in finally, so either may
		// find the connection already null.
		if (connection != null)
		{
			connection.disconnect();
			connection = null;
		}
	}

	public final void reportError()
	{
		if(!cancelled && this.listener!=null)
		{
			this.listener.onHttpPostError(0);
		}
	}
}
