/*
 * Turns the JSON reply of the ring and DIY ring status query into a QueryUserRingStatusResult. The
 * "result" object goes to the inherited parseResult. The four string fields are then copied from
 * the optional "data" object, each only when its key is present.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class QueryUserRingStatusParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson( String json )
    {
        JSONObject root = JSONObject.parseObject( json );
        JSONObject result = root.getJSONObject( "result" );
        QueryUserRingStatusResult qsrResult = new QueryUserRingStatusResult();
        parseResult(qsrResult, result); 
        // The key can be present with a JSON null value, and getJSONObject returns null for that,
        // so the inner check covers it. Absent keys leave the fields null, and the result's status
        // getters then report "-1".
        if( root.containsKey( "data" ) )
        {
            JSONObject data = root.getJSONObject( "data" );
            if( data != null )
            {
                if ( data.containsKey( "diyringdetail" ))
                {
                	qsrResult.mDiyDeatil = data.getString( "diyringdetail" );
                }
                if ( data.containsKey( "diyringstatus" ))
                {                	
                	qsrResult.mDiyStatus = data.getString( "diyringstatus" );
                }
                if ( data.containsKey( "ringdetail" ))
                {
                	qsrResult.mRingDetail = data.getString( "ringdetail" );
                }                
                if ( data.containsKey( "ringstatus" ))
                {
                	qsrResult.mRingStatus = data.getString( "ringstatus" );
                }
            }
        }

        return qsrResult;
    }
}
