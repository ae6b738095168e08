/*
 * Parses the JSON reply once into a fastjson object and fills a new QueryColResResult from its two
 * nested objects. A reply that lacks either object still yields a result, with the page fields or
 * mColres left at their defaults.
 */
package com.iflytek.http.protocol.queryreccolres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 查询栏目资源结果解析：分页信息在 "result" 中，栏目资源在 "colres" 中
 */
public final class QueryColResParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String content) {
		JSONObject jsonObject = JSONObject.parseObject(content);
		QueryColResResult result = new QueryColResResult();
		JSONObject resultJso = jsonObject.getJSONObject("result");
		if (resultJso != null) {
			parsePageResult(result, resultJso);
		}
		JSONObject colres = jsonObject.getJSONObject("colres");
		if (colres != null) {
			result.mColres = new Colres(colres);
		}
		return result;
	}
}
