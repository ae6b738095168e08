/*
 * Turns the system push message JSON into a QuerySysPushMsgResult. Status and paging fields (pgid,
 * pcount, total, pgsize, page, hasmore) are copied from the "result" object when each key is
 * present. Then every element of the top-level "syspushmsgs" array is wrapped, and the wrapper is
 * kept only if its message passes isMsgValid.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

/**
 * 查询系统推送消息结果解析器。
 * 
 */
public final class QuerySysPushMsgParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject jsonObj = JSONObject.parseObject(json);
        JSONObject resultObj = jsonObj.getJSONObject("result");

        QuerySysPushMsgResult rettObj = new QuerySysPushMsgResult();

        if (resultObj.containsKey("status"))
        {
            rettObj.setStatus(resultObj.getString("status"));
        }

        if (resultObj.containsKey("returndesc"))
        {
            rettObj.setReturnDesc(resultObj.getString("returndesc"));
        }

        if (resultObj.containsKey("returncode"))
        {
            rettObj.setReturnCode(resultObj.getString("returncode"));
        }

        // 处理returnWrapper的分页信息
        if (resultObj.containsKey("pgid"))
        {
            rettObj.setPageId(resultObj.getString("pgid"));
        }

        if (resultObj.containsKey("pcount"))
        {
            // Numeric paging values are read as strings and converted with NumberUtils.toInt, with
            // 0 passed as the default. The same applies to total, pgsize and page below.
            rettObj.setPageCount(NumberUtils.toInt(
                    resultObj.getString("pcount"), 0));
        }

        if (resultObj.containsKey("total"))
        {
            rettObj.setTotal(NumberUtils.toInt(resultObj.getString("total"), 0));
        }

        if (resultObj.containsKey("pgsize"))
        {
            rettObj.setPageSize(NumberUtils.toInt(
                    resultObj.getString("pgsize"), 0));
        }

        if (resultObj.containsKey("page"))
        {
            rettObj.setPageIndex(NumberUtils.toInt(resultObj.getString("page"),
                    0));
        }

        if (resultObj.containsKey("hasmore"))
        {
            rettObj.setHasMore(resultObj.getString("hasmore"));
        }

        if (jsonObj.containsKey("syspushmsgs"))
        {
            JSONArray syspushmsgs = jsonObj.getJSONArray("syspushmsgs");

            if (null != syspushmsgs)
            {
                // The raw cast lets the array be looped as JSON objects, so every element must be
                // a JSON object. A string or number element throws ClassCastException here.
                for (JSONObject c : (Iterable<JSONObject>) (Iterable) syspushmsgs)
                {
                    QuerySysPushMsgResult.BaiduSystemPushMessageWrapper highRingWrapper = new QuerySysPushMsgResult.BaiduSystemPushMessageWrapper(
                            c);

                    // 只添加合法的推送消息
                    if (highRingWrapper.isMsgValid())
                    {
                        // Invalid messages are dropped without notice, so size() can be smaller
                        // than the array length. The paging counts above come from the server and
                        // are not adjusted for this.
                        rettObj.addMessage(highRingWrapper);
                    }
                }
            }
        }

        return rettObj;
    }
}
