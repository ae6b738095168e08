/*
 * Reads the addoneask JSON reply into an AddOneAskResult. The status fields come from the nested
 * result object, and the remaining rewards string and the newly created ask come from the top
 * level.
 */
package com.iflytek.http.protocol.addoneask;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

//求铃声
public final class AddOneAskResponseParser extends JsonResultParser
{
	@Override
	protected final BaseResult parseJson(String jsonContent)
	{
		JSONObject jsonObject = JSONObject.parseObject(jsonContent);

		JSONObject resultObject = jsonObject.getJSONObject("result");

		AddOneAskResult result = new AddOneAskResult();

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
			// Rewards are kept as a string, unlike addmoney in the other parsers, so no numeric
			// conversion or default is applied.
			result.mRemainRewards = jsonObject.getString("rewards");
		}
		
		// curask is fetched twice. A present but null value leaves mAskRingItem unset instead of
		// building an AskRingItem from null.
		if (jsonObject.containsKey("curask") && jsonObject.getJSONObject("curask") != null)
		{
			result.mAskRingItem = new QueryAskRingListResult.AskRingItem(jsonObject.getJSONObject("curask"));
		}
		
		return result;
	}
}
