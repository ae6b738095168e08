/*
 * Defines the "queryuid" request, type 268, whose content carries the app id as "downfrom" and is
 * built with the "qpm" argument. createRequest, getResultParser and createResultParser each return
 * a fresh QueryUidParser, with the first wrapped in an XmlRequest, so whichever path the base
 * classes take, the reply is decoded the same way.
 */
package com.iflytek.http.protocol.queryuid;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ParserProtocol;

public final class QueryUidProtocol extends ParserProtocol {

	public QueryUidProtocol() 
	{
		super();
		
		this.name = "queryuid";
		this.requestType = 268;
	}

	@Override
	public BaseRequest createRequest() 
	{
		return new XmlRequest(name, new QueryUidParser(), true);
	}

	@Override
	public String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("downfrom", AppConfig.getAppId());
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
	
	@Override
	protected JsonResultParser getResultParser() 
	{
		return new QueryUidParser();
	}

    @Override
    public XmlResultParser createResultParser()
    {
        return new QueryUidParser();
    }

}
