/*
 * Sends queued DomainLogEntry records one at a time from a low-priority daemon thread. Producers
 * push entries onto logStack. The loop wakes every three seconds and, when no request is in
 * flight, pops the newest entry and queues a LogReportRequest through Volley; the Volley callbacks
 * on this object clear the reporting flag and count errors or responses. stopLogReport ends the
 * thread, and onConnectionChanged restarts it when a network returns while entries are waiting.
 */
package com.iflytek.http.host;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.http.VolleyRequests;
import com.iflytek.ringdiyclient.commonlibrary.manager.ConnectionChangeListener;
import com.iflytek.ringdiyclient.commonlibrary.utils.ConnectivityUtils;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;

import java.util.Stack;

/**
 * 域名日志上报器
 * 在后台线程中逐条上报栈中的域名日志，
 * 错误超过3次、无网络、上报超过40次或空闲超过两分钟时停止线程
 */
public final class DomainLogReporter implements Response.ErrorListener, Response.Listener<String>, ConnectionChangeListener.OnConnectionChangedListener
{
	public static DomainLogReporter instance;
	
	/**
	 * The thread starts as soon as the reporter is built; networkType is sampled once here and
	 * afterwards changes only through onConnectionChanged.
	 */
	public DomainLogReporter()
	{
		Context appCtx = MyApplication.getInstance().getApplicationContext();
		networkType = ConnectivityUtils.getNetworkType(appCtx);
		reportThread = new ReportLooper();
		reportThread.setDaemon(true);
		reportThread.setPriority(Thread.MIN_PRIORITY);
		reportThread.start();
	}
	
	int                     networkType             = -1;
	/**
	 * 待上报的日志，执行下一个请求前的时间间隔至少3秒
	 */
	public final Stack<DomainLogEntry> logStack = new Stack<DomainLogEntry>();
	/**
	 * 停止域名上报
	 */
	volatile boolean stopped = false;
	/**
	 * 错误次数
	 */
	int             errorCount              = 0;
	public 			int             retryCount              = 0;
	/**
	 * 每次App使用中，最多上报40次
	 */
	int              responseCount               = 0;
	/**
	 * 是否正在执行网络请求
	 */
	boolean                 reporting               = false;
	/**
	 * 在稳定网络下上报域名，空闲阶段至少两分钟后停止线程
	 */
	long                    lastReportTime              = 0;

	private ReportLooper reportThread;
	
	public final void startReportThread()
	{
		// A restart only creates a new thread, and errorCount and responseCount keep their values,
		// so once a limit is reached any new thread exits on its first pass.
		if (reportThread == null || reportThread.isInterrupted() || !reportThread.isAlive())
		{
			this.stopped = false;
			reportThread = new ReportLooper();
			reportThread.setDaemon(true);
			reportThread.setPriority(Thread.MIN_PRIORITY);
			reportThread.start();
		}
	}
	
	public final void stopLogReport()
	{
		LogUtil.logError("domainLog", "stopLogReport: ");
		this.stopped = true;
		if (reportThread != null)
		{
			reportThread.interrupt();
		}
		reportThread = null;
	}
	
	private final class ReportLooper extends Thread
	{
		@Override
		public final void run()
		{
			while (!stopped && !isInterrupted())
			{
				// errorCount above 3 means four failed reports. This exit leaves stopped false, so
				// startReportThread can later build a new thread.
				if (errorCount > 3 || networkType == -1) { break; }
				
				// Stops after 41 successful responses, because the count must exceed 40.
				if (responseCount > 40)
				{
					stopLogReport();
					break;
				}
				
				LogUtil.logError("domainLog", "LogReportLooper: stack size:" + logStack.size());
				if (!reporting)
				{
					reportNextLog();
				}
				
				try
				{
					// Each check is at least 3 s apart. An interrupt from stopLogReport ends the
					// sleep early and ends the loop.
					Thread.sleep(3000L);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					break;
				}
			}
		}
	}

	private void reportNextLog()
	{
		if (!logStack.isEmpty())
		{
			LogUtil.logError("domainLog", "reportNextLog: ");
			// The stack is last-in first-out, so the most recently added entry is reported first.
			DomainLogEntry entry = logStack.pop();
			LogReportRequest request = new LogReportRequest(entry, this, this);
			// Set before queueing so the loop sends no second request until onResponse or
			// onErrorResponse clears it.
			reporting = true;
			LogUtil.logError("domainLog", "postRequest: url:" + request.getUrl());
			LogUtil.logError("domainLog", "postRequest: header:" + request.headersToString());
			VolleyRequests.addRequest(request);
			lastReportTime = System.currentTimeMillis();
		}
		else if (System.currentTimeMillis() - lastReportTime > 2 * 60 * 1000L)
		{
			// Because lastReportTime starts at 0, an empty stack on the thread's first pass stops
			// reporting at once; otherwise reporting stops two minutes after the last send.
			stopLogReport();
		}
	}
	
	@Override
	public final void onErrorResponse(VolleyError error)
	{
		errorCount++;
		reporting = false;
		LogUtil.logError("domainLog", "onErrorResponse: " + error.getMessage());
	}

	@Override
	public final void onResponse(String response)
	{
		responseCount++;
		LogUtil.logError("domainLog", "onResponse: response:" + response);
		reporting = false;
	}

	@Override
	public final void onConnectionChanged(int newNetworkType)
	{
		networkType = newNetworkType;
		if (networkType != -1 && !logStack.isEmpty())
		{
			startReportThread();
		}
	}
}
