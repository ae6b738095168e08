/*
 * Turns the response body into a C_duiba_gurl_Result by treating the whole body as the address
 * itself, not as a JSON document.
 */
package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.UrlUtils2;

/**
 * 兑吧地址结果解析
 */
public final class DuibaUrlParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson(String json)
    {
        C_duiba_gurl_Result result = new C_duiba_gurl_Result();
        // Only a body that UrlUtils2 accepts as a URL gives "success" with mUrl set. Anything else
        // gets "failure" and a retry message for the user, and mUrl stays unset.
        if (UrlUtils2.isValidUrl(json))
        {
            result.setStatus("success");
            result.mUrl = json;
        }
        else
        {
            result.setStatus("failure");
            result.setReturnDesc("出错了，请稍后再试");
        }

        return result;
    }
}
