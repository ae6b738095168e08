/*
 * Turns a theme works response into a DiyThemeRingsResult. The "result" object goes through
 * parsePageResult, and each non-null object in the "wks" array becomes a RingResItem in mRings.
 */
package com.iflytek.http.protocol.diythemerings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class DiyThemeRingsResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String text) {
        JSONObject obj = JSONObject.parseObject(text);
        JSONObject resultObj = obj.getJSONObject("result");
        DiyThemeRingsResult result = new DiyThemeRingsResult();
        parsePageResult(result, resultObj);

        if (obj.containsKey("wks")) {
            JSONArray itemsArr = obj.getJSONArray("wks");
            if (itemsArr != null) {
                Iterator<Object> iter = itemsArr.iterator();
                // mRings is created only when "wks" is present and non-null, so an empty array
                // yields an empty list. Entries are not filtered by id, and a non-object element
                // fails the cast.
                result.mRings = new ArrayList<RingResItem>();
                while (iter.hasNext()) {
                    JSONObject itemObj = (JSONObject)iter.next();
                    if (itemObj != null) {
                        RingResItem detail = new RingResItem(itemObj);
                        result.mRings.add(detail);
                    }
                }
            }
        }
        return result;
    }
}
