/*
 * Parses the default color-ring response. parseResult handles the "result" object for the common
 * result fields, and a "colorring" object, when present, becomes a RingResItem.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * 当前默认彩铃 结果解析器："result" 旁的 "colorring" 为默认彩铃
 */
public final class DefColorRingParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject obj = JSONObject.parseObject(json);
        DefColorRingResult result = new DefColorRingResult();
        parseResult(result, obj.getJSONObject("result"));
        JSONObject ring = obj.getJSONObject("colorring");
        // Without a colorring object the ring stays null, as when no default ring is set.
        if (ring != null) {
            result.mDefColorRingItem = new RingResItem(ring);
        }
        return result;
    }
}
