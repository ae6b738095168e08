/*
 * Holds the service address and request settings as static state shared by the whole process: a
 * channel string and a user-info map that callers fill in before making requests. The getters
 * return the cmd value for each request type.
 */
package com.iflytek.phoneshow.config;

import com.iflytek.phoneshow.activity.HomeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 来电秀接口地址和公共参数。所有请求都 POST 到同一个地址，用参数 cmd 区分接口。
 */
public class URLConfig {

	/** 渠道，由 PhoneShowAPI.configChannel 设置 */
	public static String channel = "";

	/** 接入方传入的用户信息，随每个请求发送 */
	public static final Map<String, String> userInfo = new HashMap<String, String>();

	/**
	 * 配置地址：系统属性 phoneshow.config.url 有值时用它，否则用 HomeActivity.CONFIG_URL
	 */
	public static String getBaseUrl() {
		// System.getProperty returns the HomeActivity value when the property is not set.
		return System.getProperty("phoneshow.config.url", HomeActivity.CONFIG_URL);
	}

	/** 首页栏目 */
	public static String getTagList() {
		return "q_callshow_tags";
	}

	/** 某栏目下的主题列表 */
	public static String getCallShowList() {
		return "q_callshow_list";
	}

	/** 号码归属地数据库版本 */
	public static String getTelNoVersionUrl() {
		return "q_telno_version";
	}

	/** 上报用户设置了某主题 */
	public static String getCallShowUser() {
		return "callshow_user";
	}

	/** 上报用户预览了某主题 */
	public static String getCallShowShow() {
		return "callshow_show";
	}
}
