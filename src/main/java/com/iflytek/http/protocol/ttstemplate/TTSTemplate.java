/*
 * A TTS template built from a fastjson object, together with its list of samples. getRandomSample
 * and setRandomSample share one cached choice. The choice is picked at random on first request and
 * kept until replaced, so callers see the same sample across calls.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * TTS模板（主播）
 */
public class TTSTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	/** 发音人 */
	public String ttsid;
	public String name;
	/** 小图 */
	public String simg;
	/** 主播动图 */
	public String gifimg;
	/** 背景图 */
	public String backimg;
	public ArrayList<TTSSample> mTtsSamples;

	/** 当前选用的示例，第一次取时随机选出 */
	private TTSSample randomSample;

	public TTSTemplate(JSONObject json) {
		id = json.getString("id");
		ttsid = json.getString("ttsid");
		name = json.getString("name");
		simg = json.getString("simg");
		gifimg = json.getString("gifimg");
		backimg = json.getString("backimg");
		// A missing samples key leaves mTtsSamples null, not empty. Null entries in the array are
		// skipped.
		JSONArray array = json.getJSONArray("samples");
		if (array != null) {
			mTtsSamples = new ArrayList<TTSSample>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = array.getJSONObject(i);
				if (item != null) {
					mTtsSamples.add(new TTSSample(item));
				}
			}
		}
	}

	public final TTSSample getRandomSample() {
		// With a missing or empty list this returns null, and the pick is tried again on the next
		// call. With 3 samples, nextInt(3) yields index 0, 1 or 2.
		if (randomSample == null && mTtsSamples != null && !mTtsSamples.isEmpty()) {
			randomSample = mTtsSamples.get(new Random().nextInt(mTtsSamples.size()));
		}
		return randomSample;
	}

	/**
	 * Passing null clears the choice, so the next getRandomSample picks again.
	 */
	public final void setRandomSample(TTSSample sample) {
		randomSample = sample;
	}
}
