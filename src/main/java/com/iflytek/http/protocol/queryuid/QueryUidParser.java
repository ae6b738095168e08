/*
 * Maps a JSON uid reply onto a QueryUidBean with fastjson, then copies the bean's base status and
 * uid into a new QueryUidResult.
 */
package com.iflytek.http.protocol.queryuid;

import com.alibaba.fastjson.JSON;
import com.iflytek.http.bean.QueryUidBean;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class QueryUidParser extends JsonResultParser
{

	@Override
	protected BaseResult parseJson(String jsonStr)
	{
        QueryUidBean bean = JSON.parseObject(jsonStr, QueryUidBean.class);
        
        QueryUidResult result = new QueryUidResult();
        result.initWithBean(bean.mBaseResult);
        result.uid = bean.uid;    
        
        return result;
	}
	

}
