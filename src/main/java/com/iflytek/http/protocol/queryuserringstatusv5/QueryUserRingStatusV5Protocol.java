/*
 * Describes the V5 q_ringanddiystatus request. Unlike the older protocol, it takes the query type
 * from the caller and uses request type 234. getContent builds the "qparam" body from phoneno and
 * qtype, and both createRequest and createResultParser use a new QueryUserRingStatusV5Parser.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

public final class QueryUserRingStatusV5Protocol extends RequestProtocol
{
	private String qType ;
	private String phoneNo ;		
    /**
     * Both arguments are stored as given and sent unchanged by getContent; null is not checked
     * here.
     */
    public QueryUserRingStatusV5Protocol( String num ,String type)
    {
        name = "q_ringanddiystatus";
        requestType = 234;
        this.phoneNo = num;
        this.qType = type ;
    }
    
    @Override
	public final BaseRequest createRequest() {
		return new XmlRequest(name, new QueryUserRingStatusV5Parser(), true);
	}
    
    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams( );
        params.addStringParam( "phoneno", phoneNo );
        params.addStringParam( "qtype", qType );
        return BusinessLogicalProtocol.buildContent( params, "qparam", null );
    }
 
    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryUserRingStatusV5Parser();
    }
}
