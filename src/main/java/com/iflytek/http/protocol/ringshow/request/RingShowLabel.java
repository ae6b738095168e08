/*
 * Holds a ring-show label's name and background colour as strings read from JSON. Absent keys
 * leave a field null, and the colour is not parsed here.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 铃声秀标签
 */
public class RingShowLabel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;  // 标签名称
	public String color; // 标签背景色，#RRGGBB 或 #AARRGGBB

	public RingShowLabel(JSONObject o) {
		if (o.containsKey("name")) {
			name = o.getString("name");
		}

		if (o.containsKey("color")) {
			color = o.getString("color");
		}
	}
}
