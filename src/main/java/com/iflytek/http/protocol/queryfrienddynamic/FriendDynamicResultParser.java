/*
 * Turns the JSON reply to the friend-dynamic query into a QueryFriendDynamicResult. Status and
 * paging fields come from the nested "result" object. The list of dynamics is read from a
 * "dynamicres" array at the top level, beside "result", and each element becomes a FriendsDymInfo2
 * added to the result.
 */
package com.iflytek.http.protocol.queryfrienddynamic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

public final class FriendDynamicResultParser extends JsonResultParser
{
	@Override
	protected final BaseResult parseJson(String content)
	{
        JSONObject allData = JSONObject.parseObject(content);
		JSONObject root = allData.getJSONObject("result");
		QueryFriendDynamicResult result = new QueryFriendDynamicResult();
		
		if (root.containsKey("status"))
		{
			result.setStatus(root.getString("status"));
		}
		if (root.containsKey("returndesc"))
        {
        	result.setReturnDesc(root.getString("returndesc"));
        }
        if (root.containsKey("returncode"))
        {
        	result.setReturnCode(root.getString("returncode"));
        }
        if (root.containsKey("pgid"))
        {
        	result.setPageId(root.getString("pgid"));
        }
        // Counts arrive as strings and are converted with NumberUtils.parseInt, with 0 given as
        // the default. A key that is absent leaves that field of the result unset.
        if (root.containsKey("pcount"))
        {
        	result.setPageCount(NumberUtils.parseInt(root.getString("pcount"), 0));
        }
        if (root.containsKey("total"))
        {
        	result.setTotal(NumberUtils.parseInt(root.getString("total"), 0));
        }
        if (root.containsKey("pgsize"))
        {
        	result.setPageSize(NumberUtils.parseInt(root.getString("pgsize"), 0));
        }
        if (root.containsKey("page"))
        {
        	result.setPageIndex(NumberUtils.parseInt(root.getString("page"), 0));
        }
        if (root.containsKey("hasmore"))
        {
        	result.setHasMore(root.getString("hasmore"));
        }
        
        // The array is looked up on allData, not on root, so only a "dynamicres" key at the top
        // level of the reply is read.
        if (allData.containsKey("dynamicres"))
        {
        	JSONArray array = allData.getJSONArray("dynamicres");
        	if (array != null)
        	{
        		// The raw cast lets the loop take each element as a JSONObject; an element that is
        		// not an object raises ClassCastException here. Items are added in array order.
        		for (JSONObject item : (Iterable<JSONObject>) (Iterable) array)
        		{
        			FriendsDymInfo2 dymItem = new FriendsDymInfo2(item);
        			result.addDymItem(dymItem);
        		}
        	}
        }
        
		return result;
	}
}
