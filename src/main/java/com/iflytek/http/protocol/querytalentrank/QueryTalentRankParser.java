/*
 * Turns a JSON reply into a QueryTalentsRankResult. Paging fields are filled first from the whole
 * object, then each object in the "data" array becomes an AuthorItem in mTalentRankList.
 */
package com.iflytek.http.protocol.querytalentrank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.wxauth.WxAuthJsonProtocol;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryTalentRankParser extends WxAuthJsonProtocol
{

	@Override
	protected BaseResult parseResult(String jsonStr)
	{
		JSONObject jsonObj = JSONObject.parseObject(jsonStr);
		QueryTalentsRankResult result = new QueryTalentsRankResult();
		fillPageResult(result, jsonObj);
		
		if(jsonObj.containsKey("data"))
		{
			JSONArray authors = jsonObj.getJSONArray("data");
			// A "data" key holding null returns here before mTalentRankList is assigned by this
			// method.
			if(authors == null)
				return result;
				
			Iterator<Object> iter = authors.iterator();
			result.mTalentRankList = new ArrayList<AuthorItem>();
			while(iter.hasNext())
			{
				JSONObject authorObj = (JSONObject)iter.next();
				// Null array entries are skipped, so the list can be shorter than the array.
				if(authorObj != null)
				{
					AuthorItem author = new AuthorItem(authorObj);
					result.mTalentRankList.add(author);
				}
			}
		}
		
		return result;
	}

}
