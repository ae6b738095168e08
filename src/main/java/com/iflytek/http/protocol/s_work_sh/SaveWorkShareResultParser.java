/*
 * Parses share-save JSON replies into a SaveWorkShareResult. The nested result object goes through
 * the inherited parseResult. Then the top-level shrno and shrurl are copied as strings, each only
 * if its key is present, so an absent key leaves that field untouched.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class SaveWorkShareResultParser extends JsonResultParser
{

	@Override
	protected BaseResult parseJson(String str)
	{
		JSONObject json = JSONObject.parseObject(str);
		JSONObject resultJson = json.getJSONObject("result");

		SaveWorkShareResult result = new SaveWorkShareResult();

		parseResult(result, resultJson);
		// 分享No
		if (json.containsKey("shrno"))
		{
			String shrno = json.getString("shrno");
			result.shrno = shrno;
		}
		// 分享URL
		if (json.containsKey("shrurl"))
		{
			String shrurl = json.getString("shrurl");
			result.shrurl = shrurl;
		}

		return result;
	}

}
