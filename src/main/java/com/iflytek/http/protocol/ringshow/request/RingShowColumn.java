/*
 * Holds one ring-show square column, an id and a name, built either directly or from JSON, where
 * absent keys leave a field null. The name can be read only through getNm.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 铃声秀广场栏目
 */
public class RingShowColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id; // 栏目ID
	private String nm; // 栏目名称

	public RingShowColumn(String id, String nm) {
		this.id = id;
		this.nm = nm;
	}

	public RingShowColumn(JSONObject o) {
		if (o.containsKey("id")) {
			id = o.getString("id");
		}

		if (o.containsKey("nm")) {
			nm = o.getString("nm");
		}
	}

	public String getNm() {
		return nm;
	}
}
