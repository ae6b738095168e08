/*
 * Turns the exchange-work JSON reply into an ExcWorkRingListResult holding status, paging
 * counters, a has-more flag and a list of RingResItem. Header fields are copied from "result" only
 * when their keys exist, then each "resitem" object in the "excwork" array becomes one
 * RingResItem.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class ExcWorkRingListParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String json) {
		// Header and paging fields live in the nested "result" object, while the items are read
		// from the top-level "excwork" array of the same reply.
		JSONObject dataJson = JSONObject.parseObject(json);
		JSONObject dataMap = dataJson.getJSONObject("result");
		ExcWorkRingListResult res = new ExcWorkRingListResult();
		if (dataMap.containsKey("status")) {
			res.setStatus(dataMap.getString("status"));
		}
		if (dataMap.containsKey("returndesc")) {
			res.setReturnDesc(dataMap.getString("returndesc"));
		}
		if (dataMap.containsKey("returncode")) {
			res.setReturnCode(dataMap.getString("returncode"));
		}
		if (dataMap.containsKey("pgid")) {
			res.setPageId(dataMap.getString("pgid"));
		}
		if (dataMap.containsKey("pcount")) {
			res.setPageCount(dataMap.getIntValue("pcount"));
		}
		if (dataMap.containsKey("total")) {
			res.setTotal(dataMap.getIntValue("total"));
		}
		if (dataMap.containsKey("pgsize")) {
			res.setPageSize(dataMap.getIntValue("pgsize"));
		}
		if (dataMap.containsKey("page")) {
			res.setPageIndex(dataMap.getIntValue("page"));
		}
		// Unlike the album and suit parsers, this one also keeps "hasmore", copied as a string
		// without conversion.
		if (dataMap.containsKey("hasmore")) {
			res.setHasMore(dataMap.getString("hasmore"));
		}

		if (dataJson.containsKey("excwork")) {
			JSONArray jsonArray = dataJson.getJSONArray("excwork");
			Iterator<?> iter = jsonArray.iterator();
			// An existing "excwork" key always yields a list, possibly empty; elements lacking
			// "resitem" or holding a null one are dropped, so [{"resitem":{...}},{"resitem":null}]
			// gives one item.
			res.mResItems = new ArrayList<RingResItem>();
			while (iter.hasNext()) {
				JSONObject value = (JSONObject) iter.next();
				if (value.containsKey("resitem")) {
					JSONObject valueMap = value.getJSONObject("resitem");
					if (valueMap != null) {
						RingResItem item = new RingResItem(valueMap);
						res.mResItems.add(item);
					}
				}
			}
		}
		return res;
	}
}
