/*
 * Reads a JSON reply for the talents query. The "result" object supplies the common status fields
 * through parseResult, then each object in the top-level "authors" array becomes an AuthorItem in
 * mTalentsList.
 */
package com.iflytek.http.protocol.querytalents;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class QueryTalentsParser extends JsonResultParser
{

	@Override
	protected BaseResult parseJson(String jsonStr)
	{
		JSONObject jsonObj = JSONObject.parseObject(jsonStr);
		JSONObject result = jsonObj.getJSONObject("result");
		
		QueryTalentsResult talentsResult = new QueryTalentsResult();
		this.parseResult(talentsResult, result);
		
		if(jsonObj.containsKey("authors"))
		{
			JSONArray authors = jsonObj.getJSONArray("authors");
			// A null "authors" value returns without assigning mTalentsList. Null entries inside
			// the array are skipped below.
			if(authors == null)
				return talentsResult;
				
			Iterator<Object> iter = authors.iterator();
			talentsResult.mTalentsList = new ArrayList<AuthorItem>();
			while(iter.hasNext())
			{
				JSONObject authorObj = (JSONObject)iter.next();
				if(authorObj != null)
				{
					AuthorItem author = new AuthorItem(authorObj);
					talentsResult.mTalentsList.add(author);
				}
			}
		}
		
		
		return talentsResult;
	}

}
