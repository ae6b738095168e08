/*
 * Decodes a ranking list reply into a Q_rw_ranklist_Result. The status is read only when "result"
 * exists, and each non-null "ranks" entry with a non-blank id is kept as a RingShowColumn.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class RingShowRankListParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);

		Q_rw_ranklist_Result r = new Q_rw_ranklist_Result();

		// Unlike the other parsers here, this one checks for "result" before reading it, so a
		// reply without status still yields a result with its list.
		if (root.containsKey("result")) {
			JSONObject result = root.getJSONObject("result");
			parseResult(r, result);
		}

		if (root.containsKey("ranks")) {
			JSONArray array = root.getJSONArray("ranks");
			if (array != null) {
				// The list is created whenever "ranks" is a non-null array, even if every entry is
				// later filtered out.
				r.mList = new ArrayList<RingShowColumn>();
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					JSONObject temp = (JSONObject) iter.next();
					if (temp != null) {
						RingShowColumn p = new RingShowColumn(temp);
						// Entries with a null, empty or whitespace-only id are dropped. For
						// example, three ranks with ids "1", "" and "3" give a list of two.
						if (StringUtils.isNotBlank((CharSequence) p.id)) {
							r.mList.add(p);
						}
					}
				}
			}
		}

		return r;
	}

}
