/*
 * Decodes a paged list of comments into a Q_Ringshow_Detail_Cmt_Result. It reads paging status
 * from "result", then builds one CommentItem for each non-null object in the optional "comment"
 * array.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Detail_Cmt_Result;

import java.util.ArrayList;
import java.util.Iterator;

public final class RingShowDetailCmtParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		Q_Ringshow_Detail_Cmt_Result r = new Q_Ringshow_Detail_Cmt_Result();
		// The page-aware status parser fills the paging fields as well as the basic status, which
		// the caller needs to request further pages.
		parsePageResult(r, result);
		if (root.containsKey("comment")) {
			JSONArray array = root.getJSONArray("comment");
			// mComments is created only when the array is non-null, so an absent or null "comment"
			// leaves it unassigned. An empty array gives an empty list.
			if (array != null) {
				r.mComments = new ArrayList<CommentItem>();
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					JSONObject temp = (JSONObject) iter.next();
					// Null entries are dropped, so list positions may not match the JSON indices.
					if (temp != null) {
						CommentItem p = new CommentItem(temp);
						r.mComments.add(p);
					}
				}
			}
		}

		return r;
	}

}
