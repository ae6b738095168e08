/*
 * Turns the task-sync JSON reply into an S_task_syncResult. The inherited parseResult reads the
 * nested result object. Then the top-level wkno, shrurl, coin, efftips and efftime entries are
 * copied as strings, each only when its key is present, leaving the matching field untouched
 * otherwise.
 */
package com.iflytek.http.protocol.s_task_sync;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class TaskSyncResultParser extends JsonResultParser
{

	@Override
	protected BaseResult parseJson(String jsonString)
	{
		JSONObject o = JSONObject.parseObject(jsonString);
		JSONObject jResult = o.getJSONObject("result");

		S_task_syncResult result = new S_task_syncResult();

		parseResult(result, jResult);
		if (o.containsKey("wkno"))
		{
			String workNo = o.getString("wkno");
			result.mWkno = workNo;
		}
		if (o.containsKey("shrurl"))
		{
			String url = o.getString("shrurl");
			result.mShareUrl = url;
		}
		if (o.containsKey("coin"))
		{
			String coin = o.getString("coin");
			result.mCoin = coin;

		}

		if (o.containsKey("efftips"))
		{
			String effTips = o.getString("efftips");
			result.mEffTips = effTips;

		}

		if (o.containsKey("efftime"))
		{
			String effTime = o.getString("efftime");
			result.mEffTime = effTime;

		}
		return result;
	}

}
