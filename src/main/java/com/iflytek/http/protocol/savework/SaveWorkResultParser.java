/*
 * Turns the JSON reply to a work-save request into a SaveWorkResult. Status, return description
 * and return code come from the nested "result" object. Work number, share URL, coin, effect tips
 * and effect time come from the top-level object. Each field is set only when its key is present,
 * so absent keys leave the result's defaults.
 */
package com.iflytek.http.protocol.savework;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

/**
 * 发布彩铃的结果解析器
 *
 */
public final class SaveWorkResultParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String content) {
		JSONObject json = JSONObject.parseObject(content);
		JSONObject result = json.getJSONObject("result");
		SaveWorkResult baseResult = new SaveWorkResult();
		if (result.containsKey("status")) {
			baseResult.setStatus(result.getString("status"));
		}
		
		if (result.containsKey("returndesc")) {
			baseResult.setReturnDesc(result.getString("returndesc"));
		}
		
		if (result.containsKey("returncode")) {
			baseResult.setReturnCode(result.getString("returncode"));
		}
		
		//增加爱心值
		if (json.containsKey("coin")) {
		    // "coin" is read twice: here as an int, falling back to 0 when it does not parse, and
		    // again below as the raw string in mCoin.
		    baseResult.mAddMoney = NumberUtils.parseInt(json.getString("coin"), 0);		
		}
		
		if (json.containsKey("wkno")) {
			baseResult.mWorkNo = json.getString("wkno");		
		}
		if (json.containsKey("shrurl")) {
			baseResult.mShareUrl = json.getString("shrurl");		
		}
		if (json.containsKey("coin")) {
			baseResult.mCoin = json.getString("coin");		
		}
		if (json.containsKey("efftips")) {
			baseResult.mEfftips = json.getString("efftips");		
		}
		if (json.containsKey("efftime")) {
			baseResult.mEfftime = json.getString("efftime");		
		}
		return baseResult;
	}

}
