/*
 * Turns a JSON response into a QueryColumnResResult. The optional "result" object fills the paging
 * fields through parsePageResult, and each non-null element of the optional "wks" array becomes a
 * RingResItem appended to result.wks. No time filtering is applied to these items.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryColumnResParser extends JsonResultParser
{
    
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject object = JSONObject.parseObject(json);
        JSONObject resultObject = object.getJSONObject("result");

        QueryColumnResResult result = new QueryColumnResResult();

        if (resultObject != null)
        {
            parsePageResult(result, resultObject);
        }
        if (object.containsKey("wks"))
        {
            JSONArray wksArray = object.getJSONArray("wks");
            if(wksArray != null)
            {
                Iterator<Object> it =  wksArray.iterator();
                // The list is created only when "wks" is present and non-null; otherwise
                // result.wks is not assigned here. Each element is cast to JSONObject before the
                // null check.
                result.wks = new ArrayList<RingResItem>();
                while (it.hasNext())
                {
                    JSONObject item = (JSONObject) it.next();
                    if (item != null)
                    {
                       RingResItem rItem = new RingResItem(item);
                       result.wks.add(rItem);
                    }
                }
            }
        }

        return result;
    }
}
