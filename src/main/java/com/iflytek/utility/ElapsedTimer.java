/*
 * Logs, under the tag TIME, the milliseconds since construction or since the previous logElapsed
 * call, then restarts the interval from now.
 */
package com.iflytek.utility;

/**
 * 计时器工具类
 * 
 *
 */
public final class ElapsedTimer
{
	private long lastTime;
	
	public ElapsedTimer()
	{
		lastTime = System.currentTimeMillis();
	}
	
	/**
	 * 记录某个环节耗时
	 */
	public final void logElapsed(String event)
	{
		long now = System.currentTimeMillis();
		
		LogUtil.logError("TIME", event + ", time = " + (now - lastTime));
		
		lastTime = now;
	}
}
