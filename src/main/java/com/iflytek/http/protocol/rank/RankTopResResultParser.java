package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 查询排行榜资源列表结果解析
 */
public final class RankTopResResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String content) {

		JSONObject jsonObject = JSONObject.parseObject(content);
		JSONObject resultJso = jsonObject.getJSONObject("result");

		RankTopResResult result = new RankTopResResult();
		parsePageResult(result, resultJso);

		// Without a wks array, mResItems is left unset. Null entries are skipped, and any other
		// entry must be a JSON object or the cast throws.
		JSONArray wks = jsonObject.getJSONArray("wks");
		if (wks != null) {
			Iterator<Object> iterator = wks.iterator();
			result.mResItems = new ArrayList<RingResItem>();
			while (iterator.hasNext()) {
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
