/*
 * Decodes the JSON reply to a share check into a RingCheckShareResult. The common status comes
 * from "result", and the optional "shrno" and "shrurl" strings are copied when present.
 */
package com.iflytek.http.protocol.ringcheckshare;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class RingCheckShareParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		RingCheckShareResult checkshare = new RingCheckShareResult();
		parseResult(checkshare, result);

		// Each missing key leaves its field unassigned, so callers must allow for shrno or shrurl
		// never being set.
		if (root.containsKey("shrno")) {
			checkshare.shrno = root.getString("shrno");
		}

		if (root.containsKey("shrurl")) {
			checkshare.shrurl = root.getString("shrurl");
		}

		return checkshare;
	}

}
