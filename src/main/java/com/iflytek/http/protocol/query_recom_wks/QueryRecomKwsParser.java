/*
 * Parses the JSON reply for q_recom_wks into a QueryRecomKwsResult. Status fields come from the
 * "result" object through parseResult. Two independent ring lists, "qwks" and "pwks", are each
 * built from a top-level array as RingResItem objects. The two loops differ only in key and target
 * field, so a change to item handling belongs in both. The finished result is written to the debug
 * log before it is returned.
 */
package com.iflytek.http.protocol.query_recom_wks;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryRecomKwsParser extends JsonResultParser {

    /* (non-Javadoc)
     * @see com.iflytek.http.protocol.JsonResultParser#parseJson(java.lang.String)
     */
    @Override
    protected BaseResult parseJson(String json) {
        QueryRecomKwsResult result = new QueryRecomKwsResult();
        JSONObject mObj = JSONObject.parseObject(json);
        JSONObject o = mObj.getJSONObject("result");
        // parseResult runs only when "result" is present, so a reply without it keeps the result's
        // defaults.
        if (o != null) {
            parseResult(result, o);
        }
        if (mObj.containsKey("qwks")) {
            JSONArray array = mObj.getJSONArray("qwks");
            if (array != null) {
                Iterator<Object> iterator = array.iterator();
                // qwks is assigned only when the key holds an array. Null elements are skipped,
                // and every other element must be a JSON object for the cast.
                result.qwks = new ArrayList<RingResItem>();
                while (iterator.hasNext()) {
                    JSONObject itemObj = (JSONObject) iterator.next();
                    if (itemObj != null) {
                        RingResItem item = new RingResItem(itemObj);
                        result.qwks.add(item);
                    }
                }
            }
        }

        if (mObj.containsKey("pwks")) {
            JSONArray array = mObj.getJSONArray("pwks");
            if (array != null) {
                Iterator<Object> iterator = array.iterator();
                // Same rules as qwks: the list is built only for an array value, and null entries
                // are dropped.
                result.pwks = new ArrayList<RingResItem>();
                while (iterator.hasNext()) {
                    JSONObject itemObj = (JSONObject) iterator.next();
                    if (itemObj != null) {
                        RingResItem item = new RingResItem(itemObj);
                        result.pwks.add(item);
                    }
                }
            }
        }
        // Logs the result's string form under the "MMM" tag.
        Log.d("MMM", "m:"+result);
        return result;
    }

}
