/*
 * Parses the configuration response. Paging fields come from the optional "result" object, and
 * each element of the optional "cfgs" array is passed to QueryConfigsResult.parser. The finished
 * result is stored in MyApplication's configs field before being returned, so each call replaces
 * the application-wide configuration, even when "cfgs" is missing.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.ui.MyApplication;

public final class QueryConfigsParser extends JsonResultParser
{
    
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject object = JSONObject.parseObject(json);
        JSONObject resultObject = object.getJSONObject("result");

        QueryConfigsResult result = new QueryConfigsResult();

        if (resultObject != null)
        {
            parsePageResult(result, resultObject);
        }
        if(object.containsKey("cfgs")) {
            JSONArray cfgs = object.getJSONArray("cfgs");
            if (cfgs != null) {
                // The raw array is logged at error level only while Logger.logFlag is set.
                if(Logger.logFlag) {
                    Logger.log().e("config:" + cfgs.toString());
                }
                for(Object cfg:cfgs) {
                    // Each element is cast to JSONObject and handed to the result, which collects
                    // the configuration values.
                    result.parser((JSONObject) cfg);
                }
            }
        }
        MyApplication.getInstance().configs = result;
        return result;
    }
}
