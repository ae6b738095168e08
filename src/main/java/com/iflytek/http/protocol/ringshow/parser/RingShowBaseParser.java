/*
 * Decodes a reply that carries only the standard "result" status into a plain BaseResult. Use it
 * for calls whose success or failure is all the caller needs.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class RingShowBaseParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		BaseResult r = new BaseResult();
		parseResult(r, result);
		return r;
	}

}
