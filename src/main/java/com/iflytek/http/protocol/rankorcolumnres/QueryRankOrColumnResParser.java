/*
 * Parses a paged JSON reply for a ranking's or a column's resources. The page fields come from the
 * "result" object, and each non-null entry of the "wks" array becomes a RingResItem.
 */
package com.iflytek.http.protocol.rankorcolumnres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 查询排行榜或者专栏资源列表结果解析
 */
public final class QueryRankOrColumnResParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String content) {

		JSONObject jsonObject = JSONObject.parseObject(content);
		JSONObject resultJso = jsonObject.getJSONObject("result");

		QueryRankOrColumnResResult result = new QueryRankOrColumnResResult();
		parsePageResult(result, resultJso);

		JSONArray wks = jsonObject.getJSONArray("wks");
		if (wks != null) {
			Iterator<Object> iterator = wks.iterator();
			result.mResItems = new ArrayList<RingResItem>();
			while (iterator.hasNext()) {
				// The cast assumes each array entry is a JSON object; null entries pass the cast
				// and are skipped below.
				JSONObject item = (JSONObject) iterator.next();
				if (item != null) {
					RingResItem value = new RingResItem(item);
					result.mResItems.add(value);
				}
			}
		}
		return result;
	}
}
