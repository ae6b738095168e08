/*
 * Turns a JSON reply into a QueryRecomResResult. Paging fields come from the nested "result"
 * object through parsePageResult. Each non-null object in the top-level "pwks" array becomes a
 * RingResItem, and the top-level "recm" value is copied as a string.
 */
package com.iflytek.http.protocol.query_recom_res;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryRecomResParser extends JsonResultParser {
    
    /* (non-Javadoc)
     * @see com.iflytek.http.protocol.JsonResultParser#parseJson(java.lang.String)
     */
    @Override
    protected BaseResult parseJson(String json) {
        QueryRecomResResult result = new QueryRecomResResult();
        JSONObject mObj = JSONObject.parseObject(json);
        JSONObject o = mObj.getJSONObject("result");
        // Only the nested "result" object feeds the paging data, while "pwks" and "recm" are read
        // from the top level of the reply.
        parsePageResult(result, o);
        if (mObj.containsKey("pwks")) {
            JSONArray array = mObj.getJSONArray("pwks");
            if (array != null) {
                Iterator<Object> iterator = array.iterator();
                // The list is created only when "pwks" holds an array, so an empty array gives an
                // empty list. A missing or null key leaves pwks as the result class set it.
                result.pwks = new ArrayList<RingResItem>();
                while (iterator.hasNext()) {
                    // Elements must be JSON objects for this cast to succeed, and null elements
                    // are skipped.
                    JSONObject itemObj = (JSONObject) iterator.next();
                    if (itemObj != null) {
                        RingResItem item = new RingResItem(itemObj);
                        result.pwks.add(item);
                    }
                }
            }
        }
        if (mObj.containsKey("recm")) {
            result.recm = mObj.getString("recm");
        }
        return result;
    }

}
