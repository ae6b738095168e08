/*
 * Reads a user's works response. Shared status and paging fields come from the "result" object
 * through parsePageResult. Each non-null entry of the top-level "wks" array becomes a RingResItem
 * in mResItems.
 */
package com.iflytek.http.protocol.queryringworks;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 彩铃作品响应解析类
 * 
 */
public final class RingWorksParser extends JsonResultParser
{
    @Override
    protected BaseResult parseJson(String jsonData)
    {
        JSONObject allObj = JSONObject.parseObject(jsonData);
        JSONObject resultObj = allObj.getJSONObject("result");
        RingWorksResult pResult = new RingWorksResult();
        // Status and paging fields come from the shared parsePageResult.
        parsePageResult(pResult, resultObj);
        
        // If "wks" is absent, getJSONArray gives null and mResItems is not assigned. An empty
        // array yields an empty list.
        JSONArray jsonResArray = allObj.getJSONArray("wks");
        if (jsonResArray != null)
        {
            Iterator<Object> iterator = jsonResArray.iterator();
            pResult.mResItems = new ArrayList<RingResItem>();
            while (iterator.hasNext())
            {
                
                JSONObject obj = (JSONObject) iterator.next();
                if (null != obj)
                {
                    RingResItem temp = new RingResItem(obj);
                    pResult.mResItems.add(temp);
                }
            }
        }
        
        return pResult;
    }
}
