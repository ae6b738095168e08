/*
 * Turns a JSON reply for the user's asks into a SeekRingAboutMeResult. Status, return code,
 * description and paging fields are read from the nested "result" object, while the ask entries
 * come from the top-level "myasklist" array. Each field is copied only when its key is present, so
 * absent keys leave the result's defaults in place.
 */
package com.iflytek.http.protocol.askringaboutme;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

import java.util.Iterator;

public final class SeekRingAboutMeParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson(String content)
    {
        JSONObject root = JSONObject.parseObject(content);
        JSONObject resultObject = root.getJSONObject("result");
        SeekRingAboutMeResult result = new SeekRingAboutMeResult();
        if (resultObject.containsKey("status"))
            result.setStatus(resultObject.getString("status"));
        if (resultObject.containsKey("returndesc"))
            result.setReturnDesc(resultObject.getString("returndesc"));
        if (resultObject.containsKey("returncode"))
            result.setReturnCode(resultObject.getString("returncode"));
        if (resultObject.containsKey("pgid"))
            result.setPageId(resultObject.getString("pgid"));
        // Paging numbers are read as strings and parsed with 0 passed as the fallback value; for
        // example, a "pcount" of "12" gives a page count of 12.
        if (resultObject.containsKey("pcount"))
            result.setPageCount(NumberUtils.parseInt(resultObject.getString("pcount"), 0));
        if (resultObject.containsKey("total"))
            result.setTotal(NumberUtils.parseInt(resultObject.getString("total"), 0));
        if (resultObject.containsKey("pgsize"))
            result.setPageSize(NumberUtils.parseInt(resultObject.getString("pgsize"), 0));
        if (resultObject.containsKey("page"))
            result.setPageIndex(NumberUtils.parseInt(resultObject.getString("page"), 0));
        if (resultObject.containsKey("hasmore"))
            result.setHasMore(resultObject.getString("hasmore"));
        // The list sits beside "result" at the root, not inside it. fastjson returns null when the
        // key holds a JSON null, which is why there is an extra null check.
        if (root.containsKey("myasklist"))
        {
            JSONArray askList = root.getJSONArray("myasklist");
            if (askList != null)
            {
                Iterator iterator = askList.iterator();
                do {
                    if (!iterator.hasNext())
                        break;
                    JSONObject item = (JSONObject)iterator.next();
                    // Null array elements are skipped, so the list holds only MyAsk objects built
                    // from real entries, in array order.
                    if (item != null)
                    {
                        MyAsk ask = new MyAsk(item);
                        result.myAsks.add(ask);
                    }
                } while (true);
            }
        }
        return result;
    }
}
