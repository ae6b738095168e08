/*
 * Turns the takeanswer JSON reply into an AccpectAnswerResult. Status, returndesc and returncode
 * come from the nested result object, while rewards and addmoney are read from the top level of
 * the reply.
 */
package com.iflytek.http.protocol.accpectanswer;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

public final class AccpectAnswerResponseParser extends JsonResultParser
{
	@SuppressWarnings("boxing")
	@Override
	protected final BaseResult parseJson(String jsonContent)
	{
		JSONObject jsonObject = JSONObject.parseObject(jsonContent);

		JSONObject resultObject = jsonObject.getJSONObject("result");

		AccpectAnswerResult result = new AccpectAnswerResult();

		// Each field is copied only when its key is present, so an absent key leaves that field of
		// the result as the result class sets it.
		if (resultObject.containsKey("status"))
		{
			result.setStatus(resultObject.getString("status"));
		}
		
		if (resultObject.containsKey("returndesc"))
		{
			result.setReturnDesc(resultObject.getString("returndesc"));
		}
		
		if (resultObject.containsKey("returncode"))
		{
			result.setReturnCode(resultObject.getString("returncode"));
		}
		
		if (jsonObject.containsKey("rewards"))
		{
			result.mRewards = jsonObject.getString("rewards");
		}

		if (jsonObject.containsKey("addmoney"))
		{
			// addmoney arrives as a string and is converted by NumberUtils.parseInt, with 0 passed
			// as the default value.
			result.mAddMoney = NumberUtils.parseInt(jsonObject.getString("addmoney"), 0);
		}
		
		return result;
	}
}
