/*
 * Parses the suggestion response. Status fields come from the nested "result" object. The echoed
 * typed word comes from top-level "word". Each non-empty entry of "keys" becomes a SearchKey,
 * whose display name is stored beside it in a parallel list.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 联想词请求响应解析类.
 * 
 */
public final class SearchMatchWordParser extends JsonResultParser
{
    @Override
    protected BaseResult parseJson(String jsonData)
    {
        JSONObject allObj = JSONObject.parseObject(jsonData);
        JSONObject resultObj = allObj.getJSONObject("result");
        QuerySearchMatchWordResult matchWordResult = new QuerySearchMatchWordResult();
        if (resultObj.containsKey("status"))
        {
            matchWordResult.setStatus(resultObj.getString("status"));
        }
        if (resultObj.containsKey("returndesc"))
        {
            matchWordResult.setReturnDesc(resultObj.getString("returndesc"));
        }
        if (resultObj.containsKey("returncode"))
        {
            matchWordResult.setReturnCode(resultObj.getString("returncode"));
        }
        // "word" must be read before "keys", because each SearchKey built below uses mKeyWord to
        // order singer and song. If "word" is absent, mKeyWord keeps its default.
        if (allObj.containsKey("word"))
        {
            matchWordResult.mKeyWord = allObj.getString("word");
        }
        if (allObj.containsKey("keys"))
        {
            JSONArray jsonArray = allObj.getJSONArray("keys");
            if (jsonArray != null)
            {
                for (Object item : jsonArray)
                {
                    JSONObject obj = (JSONObject) item;
                    // Null and empty objects are skipped for both lists together. Entry i of
                    // mKeyWordList is therefore always the display name of entry i of
                    // mSearchKeyList.
                    if (obj != null && obj.size() > 0)
                    {
                        SearchKey searchKey = new SearchKey(matchWordResult.mKeyWord, obj);
                        // Both lists are appended to without being created here, so the result
                        // object must start with them non-null.
                        matchWordResult.mSearchKeyList.add(searchKey);
                        matchWordResult.mKeyWordList.add(searchKey.mFmtedName);
                    }
                }
            }
        }
        return matchWordResult;
    }
}
