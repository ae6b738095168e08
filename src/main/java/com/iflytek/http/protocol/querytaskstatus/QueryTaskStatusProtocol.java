/*
 * Defines the "querytaskstatus" request, type 156. The caller string given at construction is the
 * only parameter put into the content, and an XmlRequest reads the reply with
 * QueryTaskStatusParser.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.XmlRequest;

public final class QueryTaskStatusProtocol extends Protocol
{
	private String caller;
	public QueryTaskStatusProtocol(String caller) 
	{
		super();

		this.name = "querytaskstatus";
		this.requestType = 156;
		
		this.caller = caller;
	}

	@Override
	public BaseRequest createRequest()
	{
		return new XmlRequest(name, new QueryTaskStatusParser());
	}

	@Override
	public String getContent() 
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", caller);
		return BusinessLogicalProtocol.buildContent(params);
	}

}
