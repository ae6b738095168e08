/*
 * Turns a JSON reply to the album comment query into a QueryAlbumCommentResult. Status and paging
 * fields come from the nested "result" object. The comment array is read from a "comment" key at
 * the top level, beside "result", and each element becomes a CommentItem.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 专辑评论 结果解析器
 */

public final class QueryAlbumCommentParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson (String json)
    {
        JSONObject jsonRoot = JSONObject.parseObject(json);
		JSONObject result = jsonRoot.getJSONObject("result");
		
		QueryAlbumCommentResult queryResult = new QueryAlbumCommentResult();

		// Each field is copied only when its key is present, so a missing key leaves the result's
		// own value in place.
		if (result.containsKey("status"))
		    queryResult.setStatus(result.getString("status"));
		if (result.containsKey("returndesc"))
		    queryResult.setReturnDesc(result.getString("returndesc"));
		if (result.containsKey("returncode"))
		    queryResult.setReturnCode(result.getString("returncode"));
		
		if (result.containsKey("pgid"))
		    queryResult.setPageId(result.getString("pgid"));
		// Counts arrive as strings and go through NumberUtils.parseInt, with 0 passed as the
		// default.
		if (result.containsKey("pcount"))
		    queryResult.setPageCount(NumberUtils.parseInt(result.getString("pcount"),0));
		if (result.containsKey("total"))
		    queryResult.setTotal(NumberUtils.parseInt(result.getString("total"),0));
		if (result.containsKey("pgsize"))
		    queryResult.setPageSize(NumberUtils.parseInt(result.getString("pgsize"),0));
		if (result.containsKey("page"))
		    queryResult.setPageIndex(NumberUtils.parseInt(result.getString("page"),0));
		if (result.containsKey("hasmore"))
		    queryResult.setHasMore(result.getString("hasmore"));
		
		// 解析查询结果
		if (jsonRoot.containsKey("comment"))
		{
		    JSONArray commentitems = jsonRoot.getJSONArray("comment");
		    if (null != commentitems)
		    {
    			Iterator<Object> iterator = commentitems.iterator();
    			// A new list is assigned only when a non-null array is found. Without a "comment"
    			// key the list stays as the result created it, and an empty array gives an empty
    			// list.
    			queryResult.mCommentList = new ArrayList<CommentItem>();
    			while (iterator.hasNext())
    			{
    			    JSONObject commentitem = (JSONObject) iterator.next();
                    // Null elements are skipped, so the list can be shorter than the array.
                    if (null != commentitem)
                    {
                        CommentItem commentcell = new CommentItem(commentitem);
                        queryResult.mCommentList.add(commentcell);
                    }
    			}
		    }
		}
        return queryResult;
    }
}
