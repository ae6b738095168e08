/*
 * Parses the free-send theme list reply into a FreeSendThemeResult, letting the base parser fill
 * status and paging from "result" and turning each object in "thms" into a FreeSendTheme.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class FreeSendThemeListParser extends JsonResultParser {

	@Override
	protected final BaseResult parseJson(String json) {
		JSONObject dataJson = JSONObject.parseObject(json);
		JSONObject commonJson = dataJson.getJSONObject("result");

		FreeSendThemeResult themeResult = new FreeSendThemeResult();
		// parsePageResult from JsonResultParser copies the common status and paging fields from
		// the "result" object.
		parsePageResult(themeResult, commonJson);
		if (dataJson.containsKey("thms")) {
			JSONArray jsonArray = dataJson.getJSONArray("thms");
			if (jsonArray != null) {
			Iterator<?> iter = jsonArray.iterator();
			// The list is created only when "thms" is present and not null, so an absent key
			// leaves mFreeSendThemeList untouched while an empty array gives an empty list; the
			// loader treats both the same.
			themeResult.mFreeSendThemeList = new ArrayList<FreeSendTheme>();
			while (iter.hasNext()) {
				JSONObject valueMap = (JSONObject) iter.next();
				if (valueMap != null) {
					FreeSendTheme theme = new FreeSendTheme(valueMap);
					themeResult.mFreeSendThemeList.add(theme);
				}
			}
			}
		}

		return themeResult;
	}
}
