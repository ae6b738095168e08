/*
 * Decodes a prop reply that carries only the standard "result" status into a P_Prop_Result.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.P_Prop_Result;

public final class RingShowPropParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		// Only the common status fields are filled. Any other fields of P_Prop_Result keep their
		// defaults.
		P_Prop_Result r = new P_Prop_Result();
		parseResult(r, result);
		return r;
	}

}
