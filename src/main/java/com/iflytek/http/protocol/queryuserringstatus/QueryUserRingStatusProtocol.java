/*
 * Describes the q_ringanddiystatus request for one phone number. getContent packs the number and a
 * fixed query type into a "qparam" body. Both parser factories return a new
 * QueryUserRingStatusParser, which also serves as an XmlResultParser because it extends
 * JsonResultParser.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class QueryUserRingStatusProtocol extends ParserProtocol
{        
	private String phoneNo = null;
	/**
	 * Fixed at "3" here; the V5 protocol takes this value from its caller instead.
	 */
	private String qType = "3";
    public QueryUserRingStatusProtocol( String phone )
    {
        name = "q_ringanddiystatus";
        requestType = 157;
        this.phoneNo = phone;
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam( "phoneno", phoneNo );
        params.addStringParam( "qtype", qType );
        return BusinessLogicalProtocol.buildContent( params, "qparam", null );
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new QueryUserRingStatusParser();
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryUserRingStatusParser();
    }
}
