/*
 * Parses the JSON reply for the ask list into a QueryAskRingListResult. Paging and status fields
 * come from the nested "result" object, and items come from the root-level "asklist" array. This
 * is the parser QueryAskRingProtocol attaches to its request.
 */
package com.iflytek.http.protocol.askringres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryAskRingListParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson(String content)
    {
        JSONObject root = JSONObject.parseObject(content);
        JSONObject resultObject = root.getJSONObject("result");
        QueryAskRingListResult result = new QueryAskRingListResult();
        // Each status field is copied only when its key exists, so missing keys leave the setters
        // uncalled.
        if (resultObject.containsKey("status"))
            result.setStatus(resultObject.getString("status"));
        if (resultObject.containsKey("returndesc"))
            result.setReturnDesc(resultObject.getString("returndesc"));
        if (resultObject.containsKey("returncode"))
            result.setReturnCode(resultObject.getString("returncode"));
        if (resultObject.containsKey("pgid"))
            result.setPageId(resultObject.getString("pgid"));
        // fastjson's getIntValue turns a present but null value into 0 and accepts numbers sent as
        // strings, unlike the string-and-parse path in SeekRingAboutMeParser.
        if (resultObject.containsKey("pcount"))
            result.setPageCount(resultObject.getIntValue("pcount"));
        if (resultObject.containsKey("total"))
            result.setTotal(resultObject.getIntValue("total"));
        if (resultObject.containsKey("pgsize"))
            result.setPageSize(resultObject.getIntValue("pgsize"));
        if (resultObject.containsKey("page"))
            result.setPageIndex(resultObject.getIntValue("page"));
        // The list is allocated only when "asklist" holds an array, so callers see null, not an
        // empty list, when the key is missing or null.
        JSONArray asklist = root.getJSONArray("asklist");
        if (asklist != null)
        {
            Iterator iterator = asklist.iterator();
            result.mAskRingItems = new ArrayList<>();
            do {
                if (!iterator.hasNext())
                    break;
                JSONObject itemObject = (JSONObject)iterator.next();
                // Inside a do-while(true), continue jumps to the always-true condition and back to
                // the hasNext check, so a null element is skipped rather than ending the loop.
                if (itemObject == null)
                    continue;
                QueryAskRingListResult.AskRingItem item = new QueryAskRingListResult.AskRingItem(itemObject);
                result.mAskRingItems.add(item);
            } while (true);
        }
        return result;
    }
}
