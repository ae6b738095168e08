/*
 * Converts the comment query JSON response into a QueryCommentV5Result. Status, return
 * description, return code and the paging fields are copied one by one from the "result" object,
 * each only when its key is present. After that, each non-null element of the "comment" array
 * becomes a CommentItem. The page fields are read here directly instead of through
 * parsePageResult.
 */
package com.iflytek.http.protocol.querycommentv5;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 解析评论查询结果
 */
public final class QueryCommentV5Parser extends JsonResultParser
{
    
    @Override
    protected final BaseResult parseJson(String json)
    {
        JSONObject object = JSONObject.parseObject(json);
        JSONObject resultObject = object.getJSONObject("result");
        
        QueryCommentV5Result result = new QueryCommentV5Result();
        
        // The "result" object is read without a null check, and each key below is copied only if
        // it exists, so an absent key leaves the setter uncalled.
        if(resultObject.containsKey("status"))
        {
            result.setStatus(resultObject.getString("status"));
        }
        if(resultObject.containsKey("returndesc"))
        {
            result.setReturnDesc(resultObject.getString("returndesc"));
        }
        if(resultObject.containsKey("returncode"))
        {
            result.setReturnCode(resultObject.getString("returncode"));
        }
        if(resultObject.containsKey("pgid"))
        {
            result.setPageId(resultObject.getString("pgid"));
        }
        if(resultObject.containsKey("pcount"))
        {
            // pcount, total, pgsize and page are read as strings and converted with
            // NumberUtils.parseInt using 0 as the fallback value.
            result.setPageCount(NumberUtils.parseInt(resultObject.getString("pcount"), 0));
        }
        if(resultObject.containsKey("total"))
        {
            result.setTotal(NumberUtils.parseInt(resultObject.getString("total"), 0));
        }
        if(resultObject.containsKey("pgsize"))
        {
            result.setPageSize(NumberUtils.parseInt(resultObject.getString("pgsize"), 0));
        }
        if(resultObject.containsKey("page"))
        {
            result.setPageIndex(NumberUtils.parseInt(resultObject.getString("page"), 0));
        }
        if(resultObject.containsKey("hasmore"))
        {
            // hasmore is stored as the raw string, not converted to a boolean.
            result.setHasMore(resultObject.getString("hasmore"));
        }

        if (object.containsKey("comment"))
        {
            JSONArray pfs = object.getJSONArray("comment");
            if (pfs != null)
            {
                Iterator<Object> it =  pfs.iterator();
                // mCommentList already starts as an empty list. It is replaced only when "comment"
                // is present and non-null, so a missing array leaves that empty list in place.
                result.mCommentList = new ArrayList<CommentItem>();
                while (it.hasNext())
                {
                    JSONObject item = (JSONObject) it.next();
                    if (item != null)
                    {
                        CommentItem ci = new CommentItem(item);
                        result.mCommentList.add(ci);
                    }
                }
            }
        }
        
        return result;
    }
}
