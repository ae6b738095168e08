/*
 * Parses the q_leaveword_detail reply. Paging and status fields come from the result object
 * through parsePageResult, which is skipped when that object is missing. A top-level word object
 * becomes the result's LeaveWord, replies included, through the LeaveWord JSON constructor.
 */
package com.iflytek.http.protocol.leaveword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 查询留言详情
 * 
 * q_leaveword_detail json parser file
 * 
 */
public final class LeaveWordDetailResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        final JSONObject obj = JSONObject.parseObject(json);
        final JSONObject resultObj = obj.getJSONObject("result");

        final Q_leaveword_detail_Result result = new Q_leaveword_detail_Result();
        if (resultObj != null) {
            parsePageResult(result, resultObj);
        }

        if (obj.containsKey("word")) {
            result.mLeaveWord = (new LeaveWord(obj.getJSONObject("word")));
        }
        return result;
    }
}
