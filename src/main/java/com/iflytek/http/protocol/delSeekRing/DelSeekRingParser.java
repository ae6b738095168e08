/*
 * Reads the JSON reply to the "deloneask" call into a DelSeekRingResult. status, returndesc and
 * returncode come from the nested "result" object, while rewards comes from the top level. Each
 * field is copied only when its key exists, so a missing key leaves the result's own default.
 */
package com.iflytek.http.protocol.delSeekRing;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 删除求铃声结果解析
 */
public final class DelSeekRingParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject object = JSONObject.parseObject(json);
        // The reply must contain a "result" object, because resultObject is used below without a
        // null check.
        JSONObject resultObject = object.getJSONObject("result");
        //构建Result
        DelSeekRingResult curResult = new DelSeekRingResult();
        if(resultObject.containsKey("status"))
        {
            curResult.setStatus(resultObject.getString("status"));
        }
        if(resultObject.containsKey("returndesc"))
        {
            curResult.setReturnDesc(resultObject.getString("returndesc"));
        }
        if(resultObject.containsKey("returncode"))//返回码
        {
            curResult.setReturnCode(resultObject.getString("returncode"));
        }
        // rewards sits beside "result", not inside it, and is kept as raw text through getString.
        if (object.containsKey("rewards"))
        {
            curResult.mRewards = object.getString("rewards");
        }

        return curResult;
    }

}
