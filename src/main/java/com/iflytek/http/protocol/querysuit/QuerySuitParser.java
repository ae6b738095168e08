/*
 * Converts the suit query JSON into a QuerySuitResult. status, returndesc and returncode are
 * copied from the "result" object only when each key is present. A top-level "suit" object becomes
 * the result's SuitItem.
 */
package com.iflytek.http.protocol.querysuit;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.SuitItem;

/**
 * 查询套装结果处理类。
 * 
 * 
 */
public final class QuerySuitParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject jsonObj = JSONObject.parseObject(json);
        JSONObject resultObj = jsonObj.getJSONObject("result");

        QuerySuitResult result = new QuerySuitResult();

        if (resultObj.containsKey("status")){
            result.setStatus(resultObj.getString("status"));
        }

        if (resultObj.containsKey("returndesc")){
            result.setReturnDesc(resultObj.getString("returndesc"));
        }

        if (resultObj.containsKey("returncode")){
            result.setReturnCode(resultObj.getString("returncode"));
        }

        // If "suit" is absent or null, mSuitItem is left at its default. Keys missing from
        // "result" leave the matching fields unset rather than cleared.
        if (jsonObj.containsKey("suit")){
            JSONObject suit = jsonObj.getJSONObject("suit");
            if (suit != null)
            {
                result.mSuitItem = new SuitItem(suit);
            }
        }
        return result;
    }
}
