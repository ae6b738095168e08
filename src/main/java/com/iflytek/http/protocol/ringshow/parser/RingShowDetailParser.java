/*
 * Decodes the full detail reply for one ring show into a Q_RingShow_Detail_Result. Paging status
 * comes from "result". Three optional single objects become the show item ("rs"), its author
 * ("author") and the linked work ("wk"). Two optional arrays become the history list ("phis") and
 * the comment list ("comment"), each dropping null entries.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Detail_Result;

import java.util.ArrayList;
import java.util.Iterator;

public final class RingShowDetailParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String jsonstr) {
		JSONObject root = JSONObject.parseObject(jsonstr);
		JSONObject result = root.getJSONObject("result");
		Q_RingShow_Detail_Result r = new Q_RingShow_Detail_Result();
		// Paging information is read here because the comment list in this reply is paged.
		parsePageResult(r, result);

		if (root.containsKey("rs")) {
			// The value is read as text and then parsed again into a JSONObject, so the
			// constructor gets an object whether the server sent a nested object or a string
			// holding JSON.
			String rs = root.getString("rs");
			r.mRingShow = new RingShowItem(JSONObject.parseObject(rs));
		}

		if (root.containsKey("author")) {
			String author = root.getString("author");
			r.mAuthor = new AuthorItem(JSONObject.parseObject(author));
		}

		if (root.containsKey("wk")) {
			String wk = root.getString("wk");
			r.mRingRes = new RingResItem(JSONObject.parseObject(wk));
		}

		// mHistorys is assigned only when "phis" holds an array, even an empty one. A missing or
		// null value leaves it unassigned.
		if (root.containsKey("phis")) {
			JSONArray array = root.getJSONArray("phis");
			if (array != null) {
				r.mHistorys = new ArrayList<RingShowPresentHistory>();
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					JSONObject temp = (JSONObject) iter.next();
					if (temp != null) {
						RingShowPresentHistory rs = new RingShowPresentHistory(
								temp);
						r.mHistorys.add(rs);
					}
				}
			}
		}

		// Comments follow the same rule as the history list: the list is created only for a
		// non-null array, and null elements are skipped.
		if (root.containsKey("comment")) {
			JSONArray array = root.getJSONArray("comment");
			if (array != null) {
				r.mComments = new ArrayList<CommentItem>();
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					JSONObject temp = (JSONObject) iter.next();
					if (temp != null) {
						CommentItem rs = new CommentItem(
								temp);
						r.mComments.add(rs);
					}
				}
			}
		}

		return r;
	}

}
