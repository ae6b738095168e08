/*
 * Small org.json helpers: one reads a single value from a JSON object string, the other turns a
 * friends payload into WeiboFriend objects. Each treats null or blank input and JSONException as a
 * failure value, an empty string or null, rather than throwing.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

	/**
	 * 获取json中某个key对应的value类型的String，解析失败时返回空串
	 */
	public static String getJsonString(String jsonString, String key) {
		if (jsonString == null || "".equals(jsonString.trim())) {
			return "";
		}
		String result = "";
		try {
			// A missing key makes getString throw, so e.g. {"a":"x"} with key "b" gives "".
			result = new JSONObject(jsonString).getString(key);
			if (result == null) {
				result = "";
			}
		} catch (JSONException e) {
			// 解析失败时返回空串
		}
		return result;
	}

	/**
	 * 根据json串解析好友信息
	 * 
	 * @param jsonString 要解析的json
	 * @return 解析失败或输入为空时返回null
	 */
	public static List<WeiboFriends.WeiboFriend> parseWeiboFriends(String jsonString) {
		if (jsonString == null || "".equals(jsonString.trim())) {
			return null;
		}
		List<WeiboFriends.WeiboFriend> weiboFriends = null;
		try {
			weiboFriends = new ArrayList<WeiboFriends.WeiboFriend>();
			WeiboFriends.WeiboFriend weiboFriend;
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jResultInfo = jsonObject.getJSONArray("info");
			int index = 0;
			JSONObject jo;
			// Each element of the "info" array must have "nick", "openid" and "name"; one missing
			// field aborts the whole parse.
			while (index < jResultInfo.length()) {
				weiboFriend = new WeiboFriends.WeiboFriend();
				jo = (JSONObject) jResultInfo.opt(index);
				weiboFriend.setNickName(jo.getString("nick"));
				weiboFriend.setAccount(jo.getString("openid"));
				weiboFriend.setName(jo.getString("name"));
				weiboFriends.add(weiboFriend);
				index++;
			}
		} catch (JSONException e) {
			// Any JSONException discards the entries built so far, so callers get null rather than
			// a partial list; an empty "info" array gives an empty list.
			weiboFriends = null;
		}
		return weiboFriends;
	}
}
