/*
 * Reads the unread-count JSON into a Q_unread_msgtype_count_Result whose categories are already
 * built, so each list entry only adds its count to the matching category.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

/**
 * 解析未读消息数：result节点为公共状态，list中每项为一个消息子类型(mst)及其未读数(count)
 */
public final class UnreadMsgTypeCountParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String jsonString) {
		JSONObject o = JSONObject.parseObject(jsonString);
		Q_unread_msgtype_count_Result result = new Q_unread_msgtype_count_Result();
		parseResult(result, o.getJSONObject("result"));
		JSONArray list = o.getJSONArray("list");
		// A missing "list" leaves every category at zero unread.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				JSONObject item = list.getJSONObject(i);
				// The count is parsed with 0 as its fallback.
				result.addUnReadCount(item.getString("mst"), NumberUtils.parseInt(item.getString("count"), 0));
			}
		}
		return result;
	}
}
