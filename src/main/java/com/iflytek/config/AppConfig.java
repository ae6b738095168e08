/*
 * Holds compile-time application settings as private constants behind static getters. Logging
 * follows debugMode, and release mode is its inverse, so with debugMode false logging is off and
 * release mode is on. The server URL is the only value that can change at run time: the system
 * property ringdiy.server.url overrides the built-in address when it is set.
 */
package com.iflytek.config;

public final class AppConfig {
	private static final String appId = "YOUR_APP_ID";
	private static final String mscAppId = "YOUR_MSC_APP_ID";
	private static final String channelId = "7289";
	private static final boolean debugMode = false;
	private static final String serverUrl = "http://client.ringtone-app.example/ClientProxyService/";
	private static final boolean logEnabled = debugMode;
	private static final boolean cacheEnabled = true;
	private static final boolean releaseMode = !debugMode;
	
	/**
	 * 获取本应用的id
	 */
	public static String getAppId() {
		return appId;
	}

	/**
	 * 获取本应用的mscappid
	 */
	public static String getMscAppId() {
		return mscAppId;
	}
	
	/**
	 * 获取本应用的channel id
	 */
	public static String getChannelId() {
		return channelId;
	}

	/**
	 * 获取当前运行模式，是否已调试模式
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}
	
	/**
	 * 获取请求的服务器地址
	 */
	public static String getServerUrl() {
		return System.getProperty("ringdiy.server.url", serverUrl);
	}

	/**
	 * 是否记录日志
	 */
	public static boolean isLogEnabled() {
		return logEnabled;
	}
	
	/**
	 * 是否开启cache
	 */
	public static boolean isCacheEnabled() {
		return cacheEnabled;
	}
	
	/**
	 * 是否已发布模式
	 */
	public static boolean isReleaseMode() {
		return releaseMode;
	}
	
}
