/*
 * Parses the JSON reply of the V5 ring and DIY ring status query into a
 * QueryUserRingStatusResultV5. Status, return code and description come from the "result" object,
 * addmoney comes from the top level, and the four ring strings come from the optional "data"
 * object. An absent key leaves its field untouched.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.NumberUtils;

public final class QueryUserRingStatusV5Parser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson( String json )
    {
    	JSONObject root = JSONObject.parseObject( json );
    	JSONObject data = root.getJSONObject( "result" );
    	QueryUserRingStatusResultV5 result = new QueryUserRingStatusResultV5();    			
    	if(data.containsKey( "status" ))
    	{
    		result.setStatus( data.getString( "status" ) );
    	}
    	if(data.containsKey( "returndesc" ))
    	{
    		result.setReturnDesc( data.getString( "returndesc" ) );
    	}
    	if(data.containsKey( "returncode" ))
    	{
    		result.setReturnCode( data.getString( "returncode" ) );
    	}
    	
    	// addmoney is read as a top-level key beside "result" and "data", and it is converted
    	// through NumberUtils.parseInt with 0 passed as the fallback.
    	if(root.containsKey("addmoney"))
    	{
    		result.mAddMoney = NumberUtils.parseInt( root.getString( "addmoney" ) ,0);
    	}
    	
    	// The same variable is reused for the "data" object, and a missing or null "data" skips
    	// all four ring fields.
    	data = root.getJSONObject( "data" );
    	if(data != null)
    	{
    		if(data.containsKey( "ringstatus" ))
        	{
    			result.mCRingStatus = data.getString( "ringstatus" );
        	}
    		if(data.containsKey( "ringdetail" ))
        	{
    			result.mCRingDital = data.getString( "ringdetail" );
        	}
    		if(data.containsKey( "diyringstatus" ))
        	{
    			result.mDiyRingStatus = data.getString( "diyringstatus" );
        	}
    		if(data.containsKey( "diyringdetail" ))
        	{
    			result.mDiyRingDital = data.getString( "diyringdetail" );
        	}
    	}
    	
        return result;
    }
}
