/*
 * Carries the polling interval returned after a color ring task is submitted.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;

/**
 * 提交设置彩铃任务的结果：之后轮询任务状态的间隔
 */
public class SubmitColorringTaskResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * 轮询间隔，单位秒
	 */
	private int mTimeInterval = 30;

	/**
	 * Returns 30 seconds when no other value has been stored in the field.
	 */
	public int getTimeInterval()
	{
		return mTimeInterval;
	}
}
