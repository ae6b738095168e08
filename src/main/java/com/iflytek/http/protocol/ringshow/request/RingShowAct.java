/*
 * Models a ring-show campaign read from JSON, including the default background and rings a new
 * show starts with. Fields stay null when their keys are absent, and the no-argument constructor
 * gives an instance with every field null.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 铃声秀活动
 */
public class RingShowAct implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;      // 活动ID
	public String name;    // 活动名称
	public String desc;    // 活动描述(html)
	public String bgimg;   // 活动详情背景图
	public String burl;    // 活动横幅图
	public String defimg;  // 发布时的默认背景图
	/**
	 * Kept as the raw string; the inline note gives "0" as the only meaning stated, not joinable.
	 */
	public String mIsJoin; // 是否可参加("0": 不可)
	public ArrayList<RingResItem> defrings; // 发布时的默认铃声

	public RingShowAct() {
	}

	/**
	 * Each field is assigned only when its key is present.
	 */
	public RingShowAct(JSONObject o) {
		// o must not be null.
		if (o.containsKey("id")) {
			id = o.getString("id");
		}

		if (o.containsKey("name")) {
			name = o.getString("name");
		}

		if (o.containsKey("desc")) {
			desc = o.getString("desc");
		}

		if (o.containsKey("bgimg")) {
			bgimg = o.getString("bgimg");
		}

		if (o.containsKey("burl")) {
			burl = o.getString("burl");
		}

		if (o.containsKey("defimg")) {
			defimg = o.getString("defimg");
		}

		if (o.containsKey("isjoin")) {
			mIsJoin = o.getString("isjoin");
		}

		if (o.containsKey("defrings")) {
			JSONArray jarr = o.getJSONArray("defrings");
			// defrings stays null unless the key exists with an array value. Null elements are
			// skipped, so only JSON objects become RingResItem entries.
			if (jarr != null) {
				defrings = new ArrayList<RingResItem>();
				for (int i = 0; i < jarr.size(); i++) {
					JSONObject jo = jarr.getJSONObject(i);
					if (jo != null) {
						defrings.add(new RingResItem(jo));
					}
				}
			}
		}
	}
}
