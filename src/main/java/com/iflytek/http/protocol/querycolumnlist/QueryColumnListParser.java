/*
 * Turns a JSON response into a QueryColumnListResult. The optional "result" object supplies the
 * paging fields through the inherited parsePageResult, and each non-null entry of the optional
 * "cols" array becomes a Column. Once the list is filled, updateDataList(false) runs over it.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryColumnListParser extends JsonResultParser
{
    
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject object = JSONObject.parseObject(json);
        JSONObject resultObject = object.getJSONObject("result");

        QueryColumnListResult result = new QueryColumnListResult();

        if (resultObject != null)
        {
            parsePageResult(result, resultObject);
        }
        if (object.containsKey("cols"))
        {
            JSONArray colsArray = object.getJSONArray("cols");
            if(colsArray != null)
            {
                Iterator<Object> it =  colsArray.iterator();
                // The list is created only when "cols" is present and non-null, so result.cols
                // stays null otherwise, which size and isEmpty treat as empty.
                result.cols = new ArrayList<Column>();
                while (it.hasNext())
                {
                    JSONObject item = (JSONObject) it.next();
                    if (item != null)
                    {
                       Column rItem = new Column(item);
                       result.cols.add(rItem);
                    }
                }
                // Passing false keeps columns whose time window has passed or not yet begun, and
                // the returned flag is discarded here, so every parsed column reaches the caller.
                result.updateDataList(false);
            }
        }
        
        return result;
    }
}
