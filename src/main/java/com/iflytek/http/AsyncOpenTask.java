/*
 * Runs HttpInputStream.doOpen on the executing thread and logs the outcome. Any exception is
 * caught, logged and recorded by setting the stream's mError field, so it is not propagated.
 */
package com.iflytek.http;

import com.iflytek.utility.LogUtil;

import java.io.IOException;

/**
 * {@link HttpInputStream}异步下载分发执行线程 <br>
 * 
 */
final class AsyncOpenTask implements Runnable
{

	final HttpInputStream stream;

	AsyncOpenTask(HttpInputStream stream)
	{
		this.stream = stream;
	}

	@Override
	public final void run()
	{
		// 调用HttpInputStream的doOpen方法启动下载
		try
		{
			LogUtil.logError("HttpInputStream", "call openAsync Thread");
			stream.doOpen();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			LogUtil.logError("HttpInputStream", "openAsync Error1: " + e.toString());
			stream.mError = true;
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.logError("HttpInputStream", "openAsync Error2: " + e.toString());
			stream.mError = true;
			return;
		}
		// This is reached only when doOpen returned without throwing, because both catch branches
		// return first.
		LogUtil.logError("HttpInputStream", "openAsync OK");
	}

}
