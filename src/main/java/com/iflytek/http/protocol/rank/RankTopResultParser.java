/*
 * Parses the ranking-list JSON reply into a RankTopResult. The "result" object fills the status
 * fields, and each non-null entry of the "tops" array becomes a RankTop. The window and expiry
 * checks then run on the built list without removing stale items.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 查询排行榜列表结果解析
 */
public final class RankTopResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String content) {

		JSONObject jsonObject = JSONObject.parseObject(content);
		JSONObject resultJso = jsonObject.getJSONObject("result");
		
		RankTopResult result = new RankTopResult();
		parseResult(result, resultJso);

		if (jsonObject.containsKey("tops")) {
			JSONArray tops = jsonObject.getJSONArray("tops");
			if (tops != null) {
				Iterator<Object> iterator = tops.iterator();
				result.tops = new ArrayList<RankTop>();
				while (iterator.hasNext()) {
					// Any entry that is not a JSON object makes this cast throw.
					JSONObject item = (JSONObject) iterator.next();

					if (item != null) {
						RankTop value = new RankTop(item);
						result.tops.add(value);
					}
				}
			}
		}
		// 设置开始和结束时间
		result.updateTime();
		// Passing false keeps stale items; the call can still rewrite the cache and set
		// mNeedShowCache.
		result.updateList(false) ; 
		return result;
	}
}
