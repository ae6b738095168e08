/*
 * Decodes a paged gift record reply into a Q_Ringshow_Present_Record_Result. It reads paging
 * status, keeps the optional "cnt" total as text, and builds a RingShowPresentHistory from each
 * non-null entry of the optional "records" array.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Present_Record_Result;

import java.util.ArrayList;
import java.util.Iterator;

public final class RingShowPresentRecordParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		Q_Ringshow_Present_Record_Result r = new Q_Ringshow_Present_Record_Result();
		// Paging information goes into the result so the record list can be fetched page by page.
		parsePageResult(r, result);
		// The total is stored as the raw string and not parsed, so a non-numeric count still comes
		// through unchanged.
		if (root.containsKey("cnt")) {
			r.mTotal = root.getString("cnt");
		}

		if (root.containsKey("records")) {
			JSONArray array = root.getJSONArray("records");
			// mRecords stays unassigned when "records" is missing or null. It becomes an empty
			// list for an empty array.
			if (array != null) {
				r.mRecords = new ArrayList<RingShowPresentHistory>();
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					JSONObject temp = (JSONObject) iter.next();
					// Null records are skipped. mTotal therefore need not equal the number of
					// parsed records.
					if (temp != null) {
						RingShowPresentHistory p = new RingShowPresentHistory(
								temp);
						r.mRecords.add(p);
					}
				}
			}
		}

		return r;
	}

}
