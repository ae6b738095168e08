/*
 * Turns a JSON response into a QueryRingWithLinkResult. Status, return code, description and
 * paging figures come from the nested "result" object. The ring resource, its author and its
 * comments come from the top level beside it. Each field is set only when its key is present, so
 * absent keys leave the result's own defaults in place.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 获取彩铃实际链接实体Parser
 *
 */
public final class QueryRingWithLinkParser extends JsonResultParser
{

    @Override
    protected BaseResult parseJson(String jsonData)
    {
        JSONObject allObj = JSONObject.parseObject(jsonData);
        // The response must carry a "result" object, because the containsKey calls below use it
        // without a null check.
        JSONObject resultObj = allObj.getJSONObject("result");
        QueryRingWithLinkResult pResult = new QueryRingWithLinkResult();
        if (resultObj.containsKey("status"))
        {
            pResult.setStatus(resultObj.getString("status"));
        }
        if (resultObj.containsKey("returndesc"))
        {
            pResult.setReturnDesc(resultObj.getString("returndesc"));
        }
        if (resultObj.containsKey("returncode"))
        {
            pResult.setReturnCode(resultObj.getString("returncode"));
        }
        if (resultObj.containsKey("pgid"))
        {
            pResult.setPageId(resultObj.getString("pgid"));
        }
        if (resultObj.containsKey("pcount"))
        {
            // Paging numbers arrive as strings and are parsed with 0 passed as the fallback value.
            pResult.setPageCount(NumberUtils.parseInt(resultObj.getString("pcount"), 0));
        }
        if (resultObj.containsKey("total"))
        {
            pResult.setTotal(NumberUtils.parseInt(resultObj.getString("total"), 0));
        }
        if (resultObj.containsKey("pgsize"))
        {
            pResult.setPageSize(NumberUtils.parseInt(resultObj.getString("pgsize"), 0));
        }
        if (resultObj.containsKey("page"))
        {
            pResult.setPageIndex(NumberUtils.parseInt(resultObj.getString("page"), 0));
        }
        if (resultObj.containsKey("hasmore"))
        {
            pResult.setHasMore(resultObj.getString("hasmore"));
        }
        // A key that is present with a null value is skipped by the null check, so mRingResItem is
        // assigned only for a real object.
        if (allObj.containsKey("resitem"))
        {
            JSONObject jsonObject = allObj.getJSONObject("resitem");
            if (null != jsonObject)
            {
                RingResItem ringResItem = new RingResItem(jsonObject);
                pResult.mRingResItem = ringResItem;
            }
        }
        if (allObj.containsKey("author"))
        {
            JSONObject jsonObject = allObj.getJSONObject("author");
            if (null != jsonObject)
            {
                AuthorItem autherItem = new AuthorItem(jsonObject);
                pResult.mAuthor = autherItem;
            }
        }
        if (allObj.containsKey("comment"))
        {
            JSONArray jsonNode = allObj.getJSONArray("comment");
            if (null != jsonNode)
            {
                Iterator<Object> iterator = jsonNode.iterator();
                // The list is created only when a comment array exists. If the key is missing,
                // mCommentList is left untouched. An empty array gives an empty list.
                pResult.mCommentList = new ArrayList<CommentItem>();
                while (iterator.hasNext())
                {

                    // Each element is cast to JSONObject, and null entries are skipped, so the
                    // list can be shorter than the array.
                    JSONObject obj = (JSONObject) iterator.next();
                    if (null != obj)
                    {
                        CommentItem temp = new CommentItem(obj);
                        pResult.mCommentList.add(temp);
                    }
                }
            }
        }

        return pResult;

    }

}
