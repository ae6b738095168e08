/*
 * Decodes the reply to saving a ring show into an S_RingShow_Result. It reads the status and the
 * optional "id", "coin" and "shurl" values.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.utility.NumberUtils;

public final class RingShowSaveParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		S_RingShow_Result r = new S_RingShow_Result();
		parseResult(r, result);

		if (root.containsKey("id")) {
			r.id = root.getString("id");
		}

		if (root.containsKey("coin")) {
			// A non-numeric coin value falls back to 0, as does a value that parseInt rejects.
			r.coin = NumberUtils.parseInt(root.getString("coin"), 0);
		}

		// Each absent key leaves its field unassigned. For example, a reply without "shurl" leaves
		// shurl at its default.
		if (root.containsKey("shurl")) {
			r.shurl = root.getString("shurl");
		}

		return r;
	}

}
