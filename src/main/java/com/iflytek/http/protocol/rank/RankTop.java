/*
 * Models one chart, with its text fields, images, time strings, listen count and leading works,
 * filled straight from a JSON object.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankTop implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String desc;
	/** 封面图 */
	public String covimg;
	/** 详情图 */
	public String detimg;
	public String starttime;
	public String endtime;
	public String updatetime;
	/** 收听次数 */
	public String listencount;
	/** 榜单前几首作品 */
	public ArrayList<RingResItem> works;

	public RankTop() {
	}

	/**
	 * json must not be null; keys that are missing leave their fields null.
	 */
	public RankTop(JSONObject json) {
		id = json.getString("id");
		name = json.getString("name");
		desc = json.getString("desc");
		covimg = json.getString("covimg");
		detimg = json.getString("detimg");
		starttime = json.getString("starttime");
		endtime = json.getString("endtime");
		updatetime = json.getString("updatetime");
		listencount = json.getString("listencount");
		JSONArray array = json.getJSONArray("works");
		// works stays null when the key is absent, but becomes an empty list when the array exists
		// and is empty. Null elements are skipped, so three entries with one null yield two items.
		if (array != null) {
			works = new ArrayList<RingResItem>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = array.getJSONObject(i);
				if (item != null) {
					works.add(new RingResItem(item));
				}
			}
		}
	}
}
