/*
 * Collects the parameters of one request and flattens them into NameValuePairs. getPair emits cmd,
 * then channel, then every URLConfig.userInfo entry, then the values given to put in insertion
 * order.
 */
package com.iflytek.phoneshow.http;

import com.alibaba.fastjson.JSON;
import com.iflytek.phoneshow.config.URLConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次请求的参数：cmd（接口名）、channel、URLConfig.userInfo 中的用户信息，再加上 put 进来的业务参数。
 * 集合类参数以 JSON 数组文本发送。
 */
public class ServiceValuePair {

	private final String cmd;
	/**
	 * LinkedHashMap keeps the order of the first put; putting the same key again replaces its
	 * value in place.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public ServiceValuePair(String cmd) {
		this.cmd = cmd;
	}

	public ServiceValuePair put(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public List<NameValuePair> getPair() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("cmd", cmd));
		pairs.add(new BasicNameValuePair("channel", URLConfig.channel));
		for (Map.Entry<String, String> entry : URLConfig.userInfo.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			// A List holding "a" and "b" is sent as ["a","b"]. Other values, maps included, go
			// through String.valueOf, so null becomes "null".
			String text = value instanceof Collection ? JSON.toJSONString(value) : String.valueOf(value);
			pairs.add(new BasicNameValuePair(entry.getKey(), text));
		}
		return pairs;
	}
}
