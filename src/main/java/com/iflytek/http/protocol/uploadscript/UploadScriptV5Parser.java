/*
 * Parses a JSON upload reply into an UploadScriptResultV5. status, returndesc and returncode are
 * read from the nested result object, while addmoney and url are read from the top level. Each
 * field is read only when its key is present.
 */
package com.iflytek.http.protocol.uploadscript;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

public final class UploadScriptV5Parser extends JsonResultParser
{
	@Override
	protected final BaseResult parseJson(String data)
	{
		JSONObject jsonObject = JSONObject.parseObject(data);
		// The nested result object is required: when it is absent, getJSONObject returns null and
		// the first containsKey call below throws.
		JSONObject resultJsonObject = jsonObject.getJSONObject("result");

		UploadScriptResultV5 result = new UploadScriptResultV5();

		if (resultJsonObject.containsKey("status"))
		{
			result.setStatus(resultJsonObject.getString("status"));
		}

		if (resultJsonObject.containsKey("returndesc"))
		{
			result.setReturnDesc(resultJsonObject.getString("returndesc"));
		}

		if (resultJsonObject.containsKey("returncode"))
		{
			result.setReturnCode(resultJsonObject.getString("returncode"));
		}

		if (jsonObject.containsKey("addmoney"))
		{
			// addmoney is converted with NumberUtils.parseInt, with 0 as its second argument, and
			// stored directly in the result field.
			result.mAddMoney = NumberUtils.parseInt(jsonObject.getString("addmoney"), 0);
		}

		if (jsonObject.containsKey("url"))
		{
			result.mServerAudioUrl = jsonObject.getString("url");
		}

		return result;
	}
}
