/*
 * Builds a QuerySeekRingDetailResult from a JSON response. Status, return code, return description
 * and paging values come from the top-level "result" object. The asked ring and its answers come
 * from the top-level "askinfo" object, which sits beside "result" rather than inside it. Each
 * field is set only when its key is present, so absent keys leave the result's defaults in place.
 */
package com.iflytek.http.protocol.queryseekringdetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

public final class QuerySeekRingDetailJsonParser extends JsonResultParser
{

    public QuerySeekRingDetailJsonParser()
    {
    }

    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject root = JSONObject.parseObject(json);
        JSONObject resultObject = root.getJSONObject("result");
        QuerySeekRingDetailResult queryseekringdetailresult = new QuerySeekRingDetailResult();
        if (resultObject.containsKey("status"))
        {
            queryseekringdetailresult.setStatus(resultObject.getString("status"));
        }
        if (resultObject.containsKey("returndesc"))
        {
            queryseekringdetailresult.setReturnDesc(resultObject.getString("returndesc"));
        }
        if (resultObject.containsKey("returncode"))
        {
            queryseekringdetailresult.setReturnCode(resultObject.getString("returncode"));
        }
        if (resultObject.containsKey("pgid"))
        {
            queryseekringdetailresult.setPageId(resultObject.getString("pgid"));
        }
        // Numeric fields arrive as strings and go through NumberUtils.parseInt with fallback 0, so
        // "12" gives 12 while "" or "n/a" gives 0. The page count key here is "pcount".
        if (resultObject.containsKey("pcount"))
        {
            queryseekringdetailresult.setPageCount(NumberUtils.parseInt(resultObject.getString("pcount"), 0));
        }
        if (resultObject.containsKey("total"))
        {
            queryseekringdetailresult.setTotal(NumberUtils.parseInt(resultObject.getString("total"), 0));
        }
        if (resultObject.containsKey("pgsize"))
        {
            queryseekringdetailresult.setPageSize(NumberUtils.parseInt(resultObject.getString("pgsize"), 0));
        }
        if (resultObject.containsKey("page"))
        {
            queryseekringdetailresult.setPageIndex(NumberUtils.parseInt(resultObject.getString("page"), 0));
        }
        if (root.containsKey("askinfo"))
        {
            JSONObject askInfo = root.getJSONObject("askinfo");
            // getJSONObject can still return null for a key that is present, for example one
            // mapped to JSON null, so askInfo is checked before use.
            if (askInfo != null)
            {
                if (askInfo.containsKey("askring"))
                {
                    JSONObject askRing = askInfo.getJSONObject("askring");
                    if (askRing != null)
                    {
                        // The ring object is handed whole to the AskRingItem constructor, which
                        // reads its own fields. A missing "askring" leaves mAskRingItem untouched.
                        queryseekringdetailresult.mAskRingItem = new QueryAskRingListResult.AskRingItem(askRing);
                    }
                }
                if (askInfo.containsKey("answerlist"))
                {
                    JSONArray answerList = askInfo.getJSONArray("answerlist");
                    if (answerList != null)
                    {
                        // Answers are appended in array order. Each element is cast to JSONObject
                        // and null entries are skipped, so an empty array adds nothing.
                        for (Object element : answerList)
                        {
                            JSONObject answerObject = (JSONObject) element;
                            if (answerObject != null)
                            {
                                QueryAskRingListResult.AnswerInfo answerinfo = new QueryAskRingListResult.AnswerInfo(answerObject);
                                queryseekringdetailresult.mAnswerInfos.add(answerinfo);
                            }
                        }
                    }
                }
            }
        }
        return queryseekringdetailresult;
    }
}
