/*
 * Decodes the reply to a ring show activity query into a Q_RingShow_Act_Result. It reads paging
 * status from "result", turns each non-null entry of the optional "rs" array into a RingShowItem,
 * and builds a RingShowAct from the optional "act" object.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Act_Result;

import java.util.ArrayList;
import java.util.Iterator;

public final class RingShowActParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		Q_RingShow_Act_Result r = new Q_RingShow_Act_Result();
		// parsePageResult is used instead of parseResult because this reply is paged and the page
		// information has to land in the result too.
		parsePageResult(r, result);
		if (root.containsKey("rs")) {
			JSONArray array = root.getJSONArray("rs");
			// A present but null "rs" value leaves mRingShowList unassigned instead of creating an
			// empty list. Callers can therefore see an unset list or an empty one.
			if (array != null) {
				r.mRingShowList = new ArrayList<RingShowItem>();
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					JSONObject temp = (JSONObject) iter.next();
					if (temp != null) {
						RingShowItem rs = new RingShowItem(temp);
						r.mRingShowList.add(rs);
					}
				}
			}
		}
		// RingShowAct receives whatever getJSONObject returns for "act", including null when the
		// key maps to null.
		if (root.containsKey("act")) {
			r.mAct = new RingShowAct(root.getJSONObject("act"));
		}
		return r;
	}

}
