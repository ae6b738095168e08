/*
 * Decodes a share reply into an S_Share_Result. It reads the status and, when present, the "coin"
 * value as mAddMoney.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.S_Share_Result;
import com.iflytek.utility.NumberUtils;

public final class RingShowShareParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		S_Share_Result r = new S_Share_Result();
		parseResult(r, result);
		if (root.containsKey("coin")) {
			// The coin text parses with a fallback of 0, so "10" gives 10 and "ten" gives 0. A
			// missing key leaves mAddMoney unassigned.
			r.mAddMoney = NumberUtils.parseInt(root.getString("coin"), 0);
		}
		return r;
	}

}
