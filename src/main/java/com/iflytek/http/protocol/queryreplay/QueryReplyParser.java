/*
 * Parses the JSON reply to a reply query into a QueryReplyResult. Status, return code, description
 * and paging fields come from the nested "result" object, each copied only when its key is
 * present. The reply list comes from the top-level "recomment" array, with one ReComment for each
 * non-null entry.
 */
package com.iflytek.http.protocol.queryreplay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 查询回复的解析器
 * 
 *
 */
public final class QueryReplyParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String jsonStr) {
		JSONObject jsonObj = JSONObject.parseObject(jsonStr);
		// Status and paging values are nested under "result", while the reply list is read from
		// the top level beside it.
		JSONObject resultObj = jsonObj.getJSONObject("result");
		QueryReplyResult result = new QueryReplyResult();
		if (resultObj.containsKey("status")) {
			result.setStatus(resultObj.getString("status"));
		}
		if (resultObj.containsKey("returndesc")) {
			result.setReturnDesc(resultObj.getString("returndesc"));
		}
		if (resultObj.containsKey("returncode")) {
			result.setReturnCode(resultObj.getString("returncode"));
		}
		if (resultObj.containsKey("pgid")) {
			result.setPageId(resultObj.getString("pgid"));
		}
		if (resultObj.containsKey("pcount")) {
			// Numeric paging fields are read as strings and converted by NumberUtils.parseInt,
			// with 0 passed as the fallback.
			result.setPageCount(NumberUtils.parseInt(resultObj.getString("pcount"), 0));
		}
		if (resultObj.containsKey("total")) {
			result.setTotal(NumberUtils.parseInt(resultObj.getString("total"), 0));
		}
		if (resultObj.containsKey("pgsize")) {
			result.setPageSize(NumberUtils.parseInt(resultObj.getString("pgsize"), 0));
		}
		if (resultObj.containsKey("page")) {
			result.setPageIndex(NumberUtils.parseInt(resultObj.getString("page"), 0));
		}
		if (resultObj.containsKey("hasmore")) {
			result.setHasMore(resultObj.getString("hasmore"));
		}
		//回复列表
		if (jsonObj.containsKey("recomment")) {
			JSONArray nodes = jsonObj.getJSONArray("recomment");
			if (null != nodes) {
				Iterator<Object> its = nodes.iterator();
				// A new list is assigned before the entries are added through addItem. When
				// "recomment" is absent or null, the field is not touched here.
				result.mRecommentList = new ArrayList<ReComment>();
				while (its.hasNext()) {
					JSONObject item = (JSONObject) its.next();
					if (null != item) {
						ReComment itm = new ReComment(item);
						result.addItem(itm);
					}
				}
			}
		}
		return result;
	}

}
