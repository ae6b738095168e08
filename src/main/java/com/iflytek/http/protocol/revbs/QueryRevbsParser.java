/*
 * Turns a JSON response into a QueryRevbsResult. The "result" object supplies the common status
 * fields, and each non-null entry of the optional "revbs" array becomes a RevbItem.
 */
package com.iflytek.http.protocol.revbs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryRevbsParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		QueryRevbsResult revbsresult = new QueryRevbsResult();
		parseResult(revbsresult, result);
		
		// When "revbs" is absent, mList is not assigned here and keeps whatever the result object
		// starts with. When it is present, a new list replaces it, even if the array is empty.
		if (root.containsKey("revbs")) {
			JSONArray array = root.getJSONArray("revbs");
			Iterator<Object> iter = array.iterator();
			revbsresult.mList = new ArrayList<RevbItem>();
			while (iter.hasNext()) {
				JSONObject temp = (JSONObject) iter.next();
				// Null array entries are skipped, so the list can be shorter than the JSON array.
				if (temp != null) {
					RevbItem revs = new RevbItem(temp);
					revbsresult.mList.add(revs);
				}
			}
		}
		
		return revbsresult;
	}

}
