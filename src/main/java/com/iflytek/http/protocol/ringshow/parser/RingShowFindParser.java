/*
 * Decodes a paged author search reply into a Q_RingShow_Find_Result. It reads paging status from
 * "result" and turns each non-null object in the optional "authors" array into an AuthorItem.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Find_Result;

import java.util.ArrayList;
import java.util.Iterator;

public final class RingShowFindParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		Q_RingShow_Find_Result r = new Q_RingShow_Find_Result();
		// Paging fields are filled here so the caller can tell whether more author pages exist.
		parsePageResult(r, result);
		if (root.containsKey("authors")) {
			JSONArray array = root.getJSONArray("authors");
			// A null "authors" value leaves mAuthors unassigned, while an empty array yields an
			// empty list.
			if (array != null) {
				r.mAuthors = new ArrayList<AuthorItem>();
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					JSONObject temp = (JSONObject) iter.next();
					// Null entries are left out, so the list size can be below the array length.
					if (temp != null) {
						AuthorItem rs = new AuthorItem(temp);
						r.mAuthors.add(rs);
					}
				}
			}
		}

		return r;
	}

}
