/*
 * Parses the share-info JSON reply into a SaveShareInfoResult. The nested result object goes
 * through parseResult. coin is converted to an int by NumberUtils.parseInt, with 0 given as the
 * default. shrno and shrurl are copied as strings. Each of the three is set only when its key is
 * present.
 */
package com.iflytek.http.protocol.saveshareinfo;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

public final class SaveShareInfoResultParser extends JsonResultParser
{
	@Override
	protected BaseResult parseJson(String jsonStr)
	{
		JSONObject json = JSONObject.parseObject(jsonStr);
		JSONObject jsonResult = json.getJSONObject("result");

		SaveShareInfoResult result = new SaveShareInfoResult();

		parseResult(result, jsonResult);

		if (json.containsKey("coin"))
		{
			String coin = json.getString("coin");
			result.mAddMoney = NumberUtils.parseInt(coin, 0);
		}
		if (json.containsKey("shrno"))
		{
			String no = json.getString("shrno");
			result.mShareNo = no;
		}
		if (json.containsKey("shrurl"))
		{
			String url = json.getString("shrurl");
			result.mShareUrl = url;
		}
		return result;
	}
}
