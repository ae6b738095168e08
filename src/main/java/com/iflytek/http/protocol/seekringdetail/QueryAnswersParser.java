/*
 * Turns a JSON reply into a QueryAnswersResult. Status, return code, description and the paging
 * counters come from the nested "result" object, while each non-null entry of the root-level
 * "answerlist" array becomes an AnswerInfo built by that class's JSON constructor. A key that is
 * absent leaves its setter uncalled, so that field keeps the result's default value.
 */
package com.iflytek.http.protocol.seekringdetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.utility.NumberUtils;

/**
 * 求铃声协议-回复解析
 */

public final class QueryAnswersParser extends JsonResultParser {
	
	/**
	 * Status and paging fields come from the "result" object (none when it is absent), while
	 * the answer list is read from the root beside it.
	 */
	@Override
	protected BaseResult parseJson(String jsonStr) {
		JSONObject root = JSONObject.parseObject(jsonStr);
		
		// A missing "result" object is replaced by an empty one, so the containsKey checks below
		// find nothing instead of being called on null.
		JSONObject jsonResult = root.getJSONObject("result");
		if (jsonResult == null) {
			jsonResult = new JSONObject();
		}
		QueryAnswersResult result = new QueryAnswersResult();
		
		if (jsonResult.containsKey("status")){
			String status = jsonResult.getString("status");
			result.setStatus(status);
		}

		if (jsonResult.containsKey("returndesc")){
			String returnDesc = jsonResult.getString("returndesc");
			result.setReturnDesc(returnDesc);
		}

		if (jsonResult.containsKey("returncode")){
			String returncode = jsonResult.getString("returncode");
			result.setReturnCode(returncode);
		}
		
		if (jsonResult.containsKey("pgid")){
			String pgid = jsonResult.getString("pgid");
			result.setPageId(pgid);
		}

		if (jsonResult.containsKey("pcount")){
			// Numeric paging fields go through NumberUtils.parseInt with 0 passed as the fallback
			// argument.
			int pcount = NumberUtils.parseInt(jsonResult.getString("pcount"), 0);
			result.setPageCount(pcount);
		}

		if (jsonResult.containsKey("total")){
			int total = NumberUtils.parseInt(jsonResult.getString("total"), 0);
			result.setTotal(total);
        }

		if (jsonResult.containsKey("pgsize")){
			int pgsize = NumberUtils.parseInt(jsonResult.getString("pgsize"), 0);
			result.setPageSize(pgsize);
		}
		
		if (jsonResult.containsKey("page")){
			int page = NumberUtils.parseInt(jsonResult.getString("page"), 0);
			result.setPageIndex(page);
		}

		if (root.containsKey("answerlist")) {
			JSONArray answerListJson = root.getJSONArray("answerlist");
			if (answerListJson != null) {
				// The raw JSONArray is cast through Iterable so its elements can be walked as
				// JSONObject. Null entries are skipped, and answers are appended to mAnswerInfos
				// in array order.
				for(JSONObject answerInfoJson:(Iterable<JSONObject>) (Iterable) answerListJson){
					if(answerInfoJson != null){
						QueryAskRingListResult.AnswerInfo answerinfo = new QueryAskRingListResult.AnswerInfo(answerInfoJson);
						result.mAnswerInfos.add(answerinfo);
					}
				}
			}
		}
		
		return result;
	}
	
}
