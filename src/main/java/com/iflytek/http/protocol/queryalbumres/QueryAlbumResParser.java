/*
 * Turns a JSON reply to the album resource query into a QueryAlbumResResult. Status and paging
 * fields are read from the nested "result" object. The top-level "albumres" array is then mapped,
 * element by element, into RingResItem objects in mRingList.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 专辑资源 结果解析器
 * 
 */

public final class QueryAlbumResParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson (String json)
    {
        JSONObject jsonRoot = JSONObject.parseObject(json);
		JSONObject result = jsonRoot.getJSONObject("result");
		
		QueryAlbumResResult queryResult = new QueryAlbumResResult();
		// A field is set only when its key exists. Numeric fields arrive as strings and go through
		// NumberUtils.parseInt with 0 passed as the default.
		if (result.containsKey("status"))
		    queryResult.setStatus(result.getString("status"));
		if (result.containsKey("returndesc"))
		    queryResult.setReturnDesc(result.getString("returndesc"));
		if (result.containsKey("returncode"))
		    queryResult.setReturnCode(result.getString("returncode"));
		if (result.containsKey("pgid"))
		    queryResult.setPageId(result.getString("pgid"));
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
		if (jsonRoot.containsKey("albumres"))
		{
		    JSONArray albumitems = jsonRoot.getJSONArray("albumres");
		    if (null != albumitems)
		    {
    			Iterator<Object> iterator = albumitems.iterator();
    			// A fresh list is assigned only when a non-null "albumres" array is present. A
    			// reply without it leaves mRingList as the result constructed it.
    			queryResult.mRingList = new ArrayList<RingResItem>();
    			while (iterator.hasNext())
    			{
    			    // Each element, in array order, becomes one RingResItem built from that
    			    // element's JSON object.
    			    JSONObject albumresitem = (JSONObject) iterator.next();
                    RingResItem resitem = new RingResItem(albumresitem);
                    queryResult.mRingList.add(resitem);
    			}
		    }
		}
        return queryResult;
    }
}
