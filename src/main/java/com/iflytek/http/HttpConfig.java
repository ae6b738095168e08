/*
 * Holds the status codes the uploaders compare against, plus mutable static host, port and retry
 * settings.
 */
package com.iflytek.http;

/**
 * HTTP 全局配置
 * 
 */
public final class HttpConfig
{
	/**
	 * 请求成功
	 */
	public static final int HTTP_RESPONSE_READY = 200;
	/**
	 *请求超时
	 */
	public static final int HTTP_RESPONSE_TIMEOUT = 408;
	/**
	 * The uploaders report this status to listeners as error code 1.
	 */
	public static final int HTTP_RESPONSE_NOT_FOUND = 404;

	public static String host = null;
	/**
	 * 默认端口
	 */
	public static int port = 8041;
	public static int maxRetries = 100;

	public static void setHost(String value)
	{
		host = value;
	}

}
