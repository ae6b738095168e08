/*
 * Turns the doask JSON reply into an AnswerResult. Status, returndesc and returncode come from the
 * nested result object, and the top level may also carry the posted answer and an addmoney amount.
 */
package com.iflytek.http.protocol.answerseekring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.utility.NumberUtils;

//回答言铃
public final class AnswerSeekRingResponseParser extends JsonResultParser
{
	@SuppressWarnings("boxing")
	@Override
	protected final BaseResult parseJson(String jsonContent)
	{
		JSONObject jsonObject = JSONObject.parseObject(jsonContent);

		JSONObject resultObject = jsonObject.getJSONObject("result");

		AnswerResult result = new AnswerResult();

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
		
		// A present but null answer leaves mAnswerInfo unset; otherwise it is parsed into
		// QueryAskRingListResult.AnswerInfo.
		if (jsonObject.containsKey("answer"))
		{
			JSONObject mAnswer = jsonObject.getJSONObject("answer");
			if (mAnswer != null)
				result.mAnswerInfo = new QueryAskRingListResult.AnswerInfo(mAnswer);
			
		}
		
		if (jsonObject.containsKey("addmoney"))
		{
			// addmoney is converted with 0 as the default passed to NumberUtils.parseInt, as in
			// the other parsers.
			result.mAddMoney = NumberUtils.parseInt(jsonObject.getString("addmoney"), 0);
		}
		
		return result;
	}
}
