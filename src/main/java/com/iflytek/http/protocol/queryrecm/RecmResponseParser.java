/*
 * Turns a JSON reply into a RecmResResult. It fills the paging fields through fillPageResult,
 * makes one RingResItem for each object in the "data" array, and copies the optional "recm"
 * string.
 */
package com.iflytek.http.protocol.queryrecm;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.wxauth.WxAuthJsonProtocol;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 相关铃声查询结果解析
 * 
 *
 */
public final class RecmResponseParser extends WxAuthJsonProtocol {

	/**
	 * 用来解析相关铃声查询结果，构造相关铃声查询结果实体对象
	 * @param jsonObject 相关铃声查询结果的JSON字符串
	 * @return 相关铃声查询结果实体对象
	 */
	@Override
	protected BaseResult parseResult(String jsonObject) {
		RecmResResult result = new RecmResResult();
		
		JSONObject jobj = JSONObject.parseObject(jsonObject);		
		fillPageResult(result, jobj);
		//铃声信息
		if (jobj.containsKey("data")){
			JSONArray dataArray = jobj.getJSONArray("data");
			if (null != dataArray) {
				Iterator<Object> it = dataArray.iterator();
				// The list is created only when "data" is present and not null; otherwise pwks is
				// not assigned here. Null array entries are skipped.
				result.pwks = new ArrayList<RingResItem>();
				while (it.hasNext()){
					JSONObject jobItem = (JSONObject) it.next();
					if (null != jobItem) {
						RingResItem item = new RingResItem(jobItem);
						result.pwks.add(item);
					}
				}
			}
		}
		// When the key is absent, recm is left as RecmResResult initialises it.
		if (jobj.containsKey("recm")) {
			String recommend = jobj.getString("recm");
			result.recm = recommend;
		}
		return result;
	}
}
