/*
 * Parses the getmoresuit JSON reply into a GetMoreSuitResult. Status, return code and paging
 * fields come from the nested result object, while the suit list comes from the top-level suits
 * array, with each element becoming a SuitItem. Every field is optional, and a missing key leaves
 * the matching setter uncalled.
 */
package com.iflytek.http.protocol.getmoresuit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 获取更多套装
 * 
 * getmoresuit json parser file
 * 
 */
public final class GetMoreSuitResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        final JSONObject obj = JSONObject.parseObject(json);
        final JSONObject rawResultObj = obj.getJSONObject("result");
        // A reply without a result object gets an empty one in its place. All the key checks below
        // then fail, so no status or paging setter runs, instead of the lookups running against
        // null.
        final JSONObject resultObj = rawResultObj != null ? rawResultObj : new JSONObject();

        final GetMoreSuitResult result = new GetMoreSuitResult();

        // status
        if (resultObj.containsKey("status")) {
            result.setStatus(resultObj.getString("status"));
        }

        // returndesc
        if (resultObj.containsKey("returndesc")) {
            result.setReturnDesc(resultObj.getString("returndesc"));
        }

        // returncode
        if (resultObj.containsKey("returncode")) {
            result.setReturnCode(resultObj.getString("returncode"));
        }

        // pgid
        if (resultObj.containsKey("pgid")) {
            result.setPageId(resultObj.getString("pgid"));
        }

        // pcount
        if (resultObj.containsKey("pcount")) {
            // Counts arrive as strings and are parsed with 0 as the fallback, so "pcount":"3"
            // gives 3; total, pgsize and page below work the same way.
            result.setPageCount(NumberUtils.parseInt(resultObj.getString("pcount"), 0));
        }

        // total
        if (resultObj.containsKey("total")) {
            result.setTotal(NumberUtils.parseInt(resultObj.getString("total"), 0));
        }

        // pgsize
        if (resultObj.containsKey("pgsize")) {
            result.setPageSize(NumberUtils.parseInt(resultObj.getString("pgsize"), 0));
        }

        // page
        if (resultObj.containsKey("page")) {
            result.setPageIndex(NumberUtils.parseInt(resultObj.getString("page"), 0));
        }

        // hasmore
        if (resultObj.containsKey("hasmore")) {
            result.setHasMore(resultObj.getString("hasmore"));
        }

        // suits
        if (obj.containsKey("suits")) {
            final JSONArray plusArr = obj.getJSONArray("suits");
            if (plusArr != null) {
                final Iterator<Object> iterator = plusArr.iterator();
                // The list is created only when a suits array exists, so a reply without one
                // leaves mSuitList untouched, while an empty array yields an empty list.
                result.mSuitList = new ArrayList<SuitItem>();
                while (iterator.hasNext()) {
                    // Each element must be a JSON object, since any other type makes this cast
                    // throw ClassCastException; null elements are skipped.
                    final JSONObject plusObj = (JSONObject) iterator.next();
                    if (plusObj != null) {
                        final SuitItem suitItem = new SuitItem(plusObj);
                        result.mSuitList.add(suitItem);
                    }
                }
            }
        }

        return result;
    }
}
