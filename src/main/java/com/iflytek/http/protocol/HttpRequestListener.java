package com.iflytek.http.protocol;

import com.iflytek.stat.StatItem;

/**
 * Http请求监听器
 */
public interface HttpRequestListener {

	/**
	 * 请求正常结束
	 */
	void onHttpRequestCompleted(BaseResult result, int requestType, StatItem statItem);
	/**
	 * 请求出现错误
	 */
	void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem);
}
