/*
 * Turns a theme query response into a DiyThemeResult. The "result" object goes through the
 * inherited parsePageResult, then each non-null object in "thms" becomes a DiyTheme.
 */
package com.iflytek.http.protocol.diysquare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class DiyThemeResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String text) {
        JSONObject obj = JSONObject.parseObject(text);
        JSONObject resultObj = obj.getJSONObject("result");
        DiyThemeResult result = new DiyThemeResult();
        parsePageResult(result, resultObj);

        if (obj.containsKey("thms")) {
            JSONArray itemsArr = obj.getJSONArray("thms");
            if (itemsArr != null) {
                Iterator<Object> iter = itemsArr.iterator();
                // The list is created only when "thms" is present and non-null. Unlike the
                // activity parser, every non-null entry is kept with no id check, and a non-object
                // element fails the JSONObject cast.
                result.mDiyThemes = new ArrayList<DiyTheme>();
                while (iter.hasNext()) {
                    JSONObject itemObj = (JSONObject)iter.next();
                    if (itemObj != null) {
                        DiyTheme detail = new DiyTheme(itemObj);
                        result.mDiyThemes.add(detail);
                    }
                }
            }
        }
        return result;
    }
}
