/*
 * Turns the JSON reply of the ring-history query into a RingWorksResult. Status, return code,
 * return text and paging values come from the nested "result" object. The bonus amount and the
 * list of ring items are read from the top level of the reply. Each field is set only when its key
 * is present, so an absent key leaves the result's own default in place.
 */
package com.iflytek.http.protocol.queryhistorycolorring;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;

public final class QueryHistoryRingResultParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonString) {

		// "result" must be present, because every status and paging lookup below calls methods on
		// resultObject.
		JSONObject jsonObject = JSONObject.parseObject(jsonString);
		JSONObject resultObject = jsonObject.getJSONObject("result");

		RingWorksResult result = new RingWorksResult();

		// status
		if (resultObject.containsKey("status"))
			result.setStatus(resultObject.getString("status"));

		// returndesc
		if (resultObject.containsKey("returndesc"))
			result.setReturnDesc(resultObject.getString("returndesc"));

		// returncode
		if (resultObject.containsKey("returncode"))
			result.setReturnCode(resultObject.getString("returncode"));

		// Unlike the paging fields, "addmoney" sits beside "result" rather than inside it; a value
		// that does not parse becomes 0.
		if (jsonObject.containsKey("addmoney")) {
			result.mAddMoney = NumberUtils.parseInt(jsonObject.getString("addmoney"),
					0);
		}

		// pageid
		if (resultObject.containsKey("pgid"))
			result.setPageId(resultObject.getString("pgid"));

		// 总页数
		if (resultObject.containsKey("pcount"))
			result.setPageCount(NumberUtils.parseInt(resultObject.getString("pcount"),
					0));

		// "total", "pgsize" and "page" are parsed to ints with 0 as the fallback, and "pgid" is
		// kept as a string.
		if (resultObject.containsKey("total"))
			result.setTotal(NumberUtils.parseInt(resultObject.getString("total"), 0));

		// pagesize
		if (resultObject.containsKey("pgsize"))
			result.setPageSize(NumberUtils.parseInt(resultObject.getString("pgsize"),
					0));

		// page
		if (resultObject.containsKey("page"))
			result.setPageIndex(NumberUtils.parseInt(resultObject.getString("page"), 0));

		// hasmore is passed on as the raw string, not turned into a boolean.
		if (resultObject.containsKey("hasmore"))
			result.setHasMore(resultObject.getString("hasmore"));

		// The items also sit at the top level. mResItems stays null when the key is missing or
		// holds null, and an empty array gives an empty list.
		if (jsonObject.containsKey("resitems")) {
			JSONArray arrays = jsonObject.getJSONArray("resitems");
			if (arrays != null) {
				result.mResItems = new ArrayList<RingResItem>();
				for (Object itemObj : arrays) {
					// Each element must be a JSON object, or the cast fails.
					RingResItem item = new RingResItem((JSONObject) itemObj);
					result.mResItems.add(item);
				}
			}
		}

		// The result is returned even when it carries no items.
		return result;
	}
}
