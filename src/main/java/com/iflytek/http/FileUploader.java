/*
 * Thread that uploads the file at filePath as the body of a caller-supplied HttpURLConnection and
 * passes the response to the listener. Callers set filePath, connection and listener before
 * start(). run sets Content-Length from the file size, connects, and copies the file in 1024-byte
 * chunks. It then maps the status code: 200 hands the response stream to onHttpPostResult, 408 and
 * 404 give error codes 2 and 1, and any other status or an IOException gives 0.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.IoUtils;
import com.iflytek.utility.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 文件上传线程
 * 
 */
public final class FileUploader extends Thread
{
	/**
	 * 同 {@link com.iflytek.http.HttpPostListener}
	 */
	public interface HttpPostListener extends com.iflytek.http.HttpPostListener
	{
	}
	
	public Context context = null;
	public String filePath = null;
	public com.iflytek.http.HttpPostListener listener = null;
	public HttpURLConnection connection = null;
	private InputStream responseStream = null;
	
	/**
	 * 
	 * @param context
	 */
	public FileUploader(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 上传文件并把服务器响应交给监听器
	 */
	@Override
	public final void run()
	{
		try
		{	
			FileInputStream fis = null;
			OutputStream outStream = null;
			byte[] buffer = null;
			int length = 0;
			LogUtil.logError("uploadlog", "录音文件"+filePath);
			  try {  
				  File file = new File(filePath);
				  if (file.exists()) {
						LogUtil.logError("uploadlog", "录音文件存在");
					}
				  LogUtil.logError("uploadlog", "文件长度："+file.length());
				  // A missing file has length 0; in that case connect still happens, but nothing
				  // is written and no listener callback follows.
				  connection.setRequestProperty("Content-Length", String.valueOf(file.length()));

				  connection.connect(); 
				  if (file.exists()) {
					  outStream = connection.getOutputStream();  
					  fis = new FileInputStream(filePath);
					  buffer = new byte[1024]; 
					  while ((length = fis.read(buffer)) > 0) 
					  {
						  LogUtil.logError("uploadlog", String.valueOf(length));

						  outStream.write(buffer, 0, length);
					  }

					  outStream.flush();          
					  outStream.close();
					  fis.close();  
					  	
					  // getResponseCode runs only after the output stream is closed, which
					  // completes the request body.
					  int statusCode = this.connection.getResponseCode();
	
					  	
					  LogUtil.logError("voicesearch", "执行到此处："+statusCode);
						if (HttpConfig.HTTP_RESPONSE_READY != statusCode)
						{
							if(HttpConfig.HTTP_RESPONSE_TIMEOUT == statusCode)
							{
								if (this.listener != null) this.listener.onHttpPostError(2);
								return;
							}
							if(HttpConfig.HTTP_RESPONSE_NOT_FOUND == statusCode)
							{
								if (this.listener != null) this.listener.onHttpPostError(1);
								return;
							}
							reportError();
							return;
						}else
						{
							responseStream = this.connection.getInputStream();
							LogUtil.logError("aaaaaaaaaaaaaaa", "bbbbbbb"+responseStream.toString());
							if (this.listener != null && responseStream!=null)
							{
								// The stream is closed as soon as onHttpPostResult returns, so the
								// listener must read it during the call.
								listener.onHttpPostResult(responseStream);
							}
							try
							{
								responseStream.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						
				  }
			  }catch (IOException e) {  
					LogUtil.logError("voicesearch", "异常："+e.getMessage()); 
			      // Streams left open by the failure are closed here before the error is reported
			      // as code 0.
			      IoUtils.closeOutputStream(outStream);
			      IoUtils.closeInputStream(fis);
			      reportError();
			    e.printStackTrace();  
			  }
			 
			
		}
		catch (Throwable t)
		{
			throw t;
		}
	}
	/**
	 * Closes and forgets the held response stream; it does nothing when no stream is held.
	 */
	public final void closeStream()
	{
		try
		{
			if(responseStream != null)
			{
				responseStream.close();
				responseStream = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Shared fallback for any status other than 200, 404 or 408, and for IO failures.
	 */
	public final void reportError()
	{
		if(this.listener!=null)
		{
			this.listener.onHttpPostError(0);
		}
	}
}
