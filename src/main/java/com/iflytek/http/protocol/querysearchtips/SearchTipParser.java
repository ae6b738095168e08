/*
 * Parses the search-tip response. Common status fields are read from "result" through parseResult.
 * Two string arrays follow: "vwd" into mVoiceHotKeys and "tipwd" into mVoiceTips, each set only
 * when its key exists.
 */
package com.iflytek.http.protocol.querysearchtips;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;

public final class SearchTipParser extends JsonResultParser
{
    @Override
    protected BaseResult parseJson(String jsonData)
    {
        JSONObject allObj = JSONObject.parseObject(jsonData);
        JSONObject resultObj = allObj.getJSONObject("result");
        SearchTipResult searchTipResult = new SearchTipResult();
        this.parseResult((BaseResult) searchTipResult, resultObj);
        if (allObj.containsKey("vwd"))
        {
            // The cast relies on parseArray returning an ArrayList instance.
            searchTipResult.mVoiceHotKeys = (ArrayList<String>) JSON.parseArray(allObj.getString("vwd"), String.class);
        }
        if (allObj.containsKey("tipwd"))
        {
            searchTipResult.mVoiceTips = (ArrayList<String>) JSON.parseArray(allObj.getString("tipwd"), String.class);
        }
        return searchTipResult;
    }
}
