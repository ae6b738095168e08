/*
 * Turns an activity query response into a DiyActResult. The "result" object goes through the
 * inherited parseResult, then each object in the "acts" array becomes a DiyAct.
 */
package com.iflytek.http.protocol.diysquare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class DiyActResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String text) {
        JSONObject obj = JSONObject.parseObject(text);
        JSONObject resultObj = obj.getJSONObject("result");
        DiyActResult result = new DiyActResult();
        parseResult(result, resultObj);

        // mDiyActs is assigned only when "acts" exists and is non-null, so an empty array gives an
        // empty list while a missing one leaves the field unassigned here.
        if (obj.containsKey("acts")) {
            JSONArray itemsArr = obj.getJSONArray("acts");
            if (itemsArr != null) {
                Iterator<Object> iter = itemsArr.iterator();
                result.mDiyActs = new ArrayList<DiyAct>();
                while (iter.hasNext()) {
                    JSONObject itemObj = (JSONObject)iter.next();
                    if (itemObj != null) {
                        DiyAct detail = new DiyAct(itemObj);
                        // Entries without an id are dropped: for [{"no":"7"},{"name":"x"}] the
                        // list holds one activity.
                        if (!StringUtils.isBlank(detail.mId)){
                        	result.mDiyActs.add(detail);
                        }
                    }
                }
            }
        }
        return result;
    }
}
