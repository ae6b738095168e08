/*
 * Turns a batch of events plus common info into a gzip-compressed UTF-8 JSON request body. Callers
 * add events to the public list, then getBody calls buildJsonBody, encodes the string and
 * compresses it with GzipHelper. serverInfo never enters the body; StatRequest reads it for the
 * URL.
 */
package com.iflytek.analysestatmanager.request;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.analysestatmanager.AnalyseEventManager;
import com.iflytek.analysestatmanager.helper.GzipHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求载荷
 *
 */
public final class StatPayload {
	/** 统计包信息 **/
	public List<AnalyseEventManager.BaseEvtData> events = new ArrayList<AnalyseEventManager.BaseEvtData>();
	private JSONObject commonInfo;
	/**
	 * Package-private so that StatRequest.getUrl can read its serverid.
	 */
	JSONObject serverInfo;


	/**
	 * 构造函数
	 * @param commonInfo
	 * @param serverInfo
	 */
	public StatPayload(JSONObject commonInfo,
			JSONObject serverInfo) {
		this.commonInfo = commonInfo;
		this.serverInfo = serverInfo;
	}

	/**
	 * 构造数据包
	 * @return
	 */
	public final byte[] getBody() {
		// Stays null when JSON building fails or when encoding or compression throws, so callers
		// must accept a null body.
		byte[] mBody = null;
		String mbody = buildJsonBody();

		 Log.e("", "statrequest mbody = " + mbody);
		if (null != mbody) {
			try {
				byte[] contentData = mbody.getBytes("utf-8");
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				outputStream.write(contentData);				
				ByteArrayOutputStream outputData = GzipHelper
						.compress(outputStream);
				mBody = outputData.toByteArray();
				outputStream.close();
				outputData.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mBody;
	}

	/**
	 * 构造统计包 JSON 字符串
	 * @return
	 */
	private String buildJsonBody() {

		JSONArray mArrayEvent = null;
		try {
			mArrayEvent = new JSONArray();
			// 统计包信息事件信息
			if (null != events && !events.isEmpty()) {
				mArrayEvent.addAll(events);
			}

			// 统计包全局信息
			JSONObject mBodyEntity = new JSONObject();
			// The body has the shape {"cm": commonInfo, "log": [events]}. cm is omitted when
			// commonInfo is null, but log is always present, as an empty array when there are no
			// events.
			if (null != commonInfo) {
				mBodyEntity.put("cm", commonInfo);
			}

			// 设置统计包事件信息
			mBodyEntity.put("log", mArrayEvent);

			return mBodyEntity.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// Reached after any exception or OutOfMemoryError while building, which makes getBody
		// return null.
		return null;
	}

}
