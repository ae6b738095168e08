/*
 * One sample under a TTS template, built from a fastjson object. defaultText keeps the server's
 * text, so the original is still there after text is replaced by an edit.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * TTS模板下的一条示例：播报文本、背景音和示例音频
 */
public class TTSSample implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	/** 当前文本，用户编辑后会被替换 */
	public String text;
	/** 服务端下发的原始文本 */
	public String defaultText;
	/** 背景音地址 */
	public String backaudio;
	/** 示例音频地址 */
	public String sampleaudio;
	/** 是否默认示例 */
	public String isdef;

	/**
	 * The no-arg constructor leaves every field null.
	 */
	public TTSSample() {
	}

	public TTSSample(JSONObject json) {
		id = json.getString("id");
		name = json.getString("name");
		text = json.getString("text");
		// Copied before any edit, so both fields start equal.
		defaultText = text;
		backaudio = json.getString("backaudio");
		sampleaudio = json.getString("sampleaudio");
		isdef = json.getString("isdef");
	}
}
