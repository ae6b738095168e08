/*
 * Decodes a comment reply into an M_Ringshow_Cmt_Result. It reads the status, the optional "coin"
 * amount as mAddMoney and the optional "commentid" as mId.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.response.M_Ringshow_Cmt_Result;
import com.iflytek.utility.NumberUtils;

public final class RingShowCmtParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		M_Ringshow_Cmt_Result r = new M_Ringshow_Cmt_Result();
		parseResult(r, result);
		if (root.containsKey("coin")) {
			// Coins parse with a fallback of 0, so "5" gives 5 and a non-numeric value gives 0.
			r.mAddMoney = NumberUtils.parseInt(root.getString("coin"), 0);
		}

		if (root.containsKey("commentid")) {
			r.mId = root.getString("commentid");
		}

		return r;
	}

}
