/*
 * Parses a speaker-share response. The common status fields come from the nested "result" object
 * through parseResult. The share number and share URL are taken from the top level only when their
 * keys are present.
 */
package com.iflytek.http.protocol.sharespeaker;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 发音人分享结果解析器
 */
public final class ShareSpeakerParser extends JsonResultParser {

	
	@Override
	protected final BaseResult parseJson(String content) {
		JSONObject root = JSONObject.parseObject(content);
		JSONObject resultJson = root.getJSONObject("result");
		
		ShareSpeakerResult result = new ShareSpeakerResult();
		
		parseResult((BaseResult)result, resultJson);
		
		if(root.containsKey("shrno")){
			result.shrno = root.getString("shrno");
		}
		if(root.containsKey("shrurl")){
			result.shrurl = root.getString("shrurl");
		}
		
		return result;
	}

	
}
