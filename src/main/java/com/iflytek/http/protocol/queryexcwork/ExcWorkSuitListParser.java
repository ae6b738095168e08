/*
 * Turns the exchange-work JSON reply into an ExcWorkSuitListResult holding status, paging counters
 * and a list of SuitItem. The same header keys as the ring and album parsers are copied from
 * "result" when present, and each "suit" object in the top-level "excwork" array becomes one
 * SuitItem.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.SuitItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class ExcWorkSuitListParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String json) {
		JSONObject dataJson = JSONObject.parseObject(json);
		// Status and paging come from the nested "result" object; the suits are taken from
		// "excwork" at the top level.
		JSONObject dataMap = dataJson.getJSONObject("result");
		ExcWorkSuitListResult res = new ExcWorkSuitListResult();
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

		if (dataJson.containsKey("excwork")) {
			JSONArray jsonArray = dataJson.getJSONArray("excwork");
			Iterator<?> iter = jsonArray.iterator();
			// The list exists whenever "excwork" is present, even if no element carries a non-null
			// "suit"; such elements are skipped rather than added as empty items.
			res.mSuitItems = new ArrayList<SuitItem>();
			while (iter.hasNext()) {
				JSONObject value = (JSONObject) iter.next();
				if (value.containsKey("suit")) {
					JSONObject valueMap = value.getJSONObject("suit");
					if (valueMap != null)
						res.mSuitItems.add(new SuitItem(valueMap));
				}
			}
		}
		return res;
	}
}
