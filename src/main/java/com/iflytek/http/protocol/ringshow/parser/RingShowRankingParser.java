/*
 * Decodes a paged ranking of ring shows into a Q_RingShow_Ranking_Result. It reads paging status,
 * the optional "sindex" marker and the optional "rs" array. Each non-null entry becomes a
 * RingShowItem, and its id is also added to mIds.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;

import java.util.ArrayList;
import java.util.Iterator;

public final class RingShowRankingParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		Q_RingShow_Ranking_Result r = new Q_RingShow_Ranking_Result();
		parsePageResult(r, result);

		// sindex is kept as raw text.
		if (root.containsKey("sindex")) {
			r.mSindex = root.getString("sindex");
		}

		if (root.containsKey("rs")) {
			JSONArray array = root.getJSONArray("rs");
			if (array != null) {
				// mRingShowList is assigned only for a non-null "rs" array. An empty array gives
				// an empty list.
				r.mRingShowList = new ArrayList<RingShowItem>();
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					JSONObject temp = (JSONObject) iter.next();
					if (temp != null) {
						RingShowItem rs = new RingShowItem(temp);
						r.mRingShowList.add(rs);
						// Ids are appended in the same order as the items, so position i in mIds
						// matches position i in mRingShowList for the items added here.
						r.mIds.add(rs.id);
					}
				}
			}
		}

		return r;
	}

}
