/*
 * Reads the s_leaveword reply. The result object fills the common status fields through
 * parseResult, and a top-level wordid, when present, is copied into the S_leaveword_Result so the
 * caller receives the id the server returned.
 */
package com.iflytek.http.protocol.leaveword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 发送留言
 * 
 * s_leaveword json parser file
 * 
 */
public final class SendLeaveWordResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        final JSONObject obj = JSONObject.parseObject(json);
        final JSONObject resultObj = obj.getJSONObject("result");

        final S_leaveword_Result result = new S_leaveword_Result();
        this.parseResult(result, resultObj);

        if (obj.containsKey("wordid")) {
            result.wordid = obj.getString("wordid");
        }
        return result;
    }
}
