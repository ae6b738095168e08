/*
 * Decodes the JSON reply to a ring check into a RingCheckResult. It keeps the score both as raw
 * text and as an int, and copies the optional id, image and tip strings when present.
 */
package com.iflytek.http.protocol.ringcheckup;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class RingCheckParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		RingCheckResult check = new RingCheckResult();
		parseResult(check, result);
		// The text score is always copied when the key exists. The numeric mScore is set only for
		// non-blank text.
		if (root.containsKey("score")) {
			check.score = root.getString("score");
			if (StringUtils.isNotBlank((CharSequence) check.score)) {
				// Unparseable text gives -1, so "85" becomes 85 and "n/a" becomes -1. A blank
				// score leaves mScore at its default.
				check.mScore = NumberUtils.parseInt(check.score, -1);
			}
		}

		// Missing keys leave id, img or tip unassigned.
		if (root.containsKey("id")) {
			check.id = root.getString("id");
		}

		if (root.containsKey("img")) {
			check.img = root.getString("img");
		}

		if (root.containsKey("tip")) {
			check.tip = root.getString("tip");
		}
		return check;
	}

}
