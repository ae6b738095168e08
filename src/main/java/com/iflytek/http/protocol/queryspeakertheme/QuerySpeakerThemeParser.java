/*
 * Parses the speaker theme JSON response into a QuerySpeakerThemeInfoResult. A "result" object,
 * when present, goes to the inherited parseResult. An "info" entry, when present, becomes a
 * SpeakerThemeInfo. A result object is returned even when both keys are missing.
 */
package com.iflytek.http.protocol.queryspeakertheme;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 发声人试听专辑查询结果解析器
 * 
 */
public final class QuerySpeakerThemeParser extends JsonResultParser
{


    /**
     * 解析发声人试听专辑查询结果
     */
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject jsonObj = JSONObject.parseObject(json);
        JSONObject resultObj = jsonObj.getJSONObject("result");

        QuerySpeakerThemeInfoResult mResult = new QuerySpeakerThemeInfoResult();

        if (null != resultObj)
        {
            parseResult(mResult, resultObj);
        }

        if (jsonObj.containsKey("info"))
        {
            String info = jsonObj.getString("info");
            // The value is read as text and parsed again, so the step runs both when "info" holds
            // a nested object and when it holds JSON text in a string.
            JSONObject inJson = JSONObject.parseObject(info);
            mResult.info = new SpeakerThemeInfo(inJson);
        }
        return mResult;

    }

}
