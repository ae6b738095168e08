/*
 * Builds the addoneask request from constructor arguments and sends the user id, ask type,
 * description and rewards inside an addaskparam block. Both getResultParser and createResultParser
 * return AddOneAskResponseParser, so either parsing path produces an AddOneAskResult.
 */
package com.iflytek.http.protocol.addoneask;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

//求铃声(问作品)
public final class AddOneAskRequest extends ParserProtocol
{
	public String userId;
	public String askType;
	public String askDesc;
	public String rewards;
	
	public AddOneAskRequest(String userId, int askType, String askDesc, String rewards)
	{
		this.name = "addoneask";
		this.requestType = 170;
		this.userId = userId;
		// askType comes in as an int but is stored as its decimal string, for example 2 becomes
		// "2", because every parameter is added through addStringParam.
		this.askType = String.valueOf(askType);
		this.askDesc = askDesc;
		this.rewards = rewards;
	}
	
	@Override
	protected final JsonResultParser getResultParser()
	{
		return new AddOneAskResponseParser();
	}
	
	@Override
	public final XmlResultParser createResultParser()
	{
		return new AddOneAskResponseParser();
	}

	@Override
	public final String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		params.addStringParam("asktype", askType);
		params.addStringParam("askdesc", askDesc);
		params.addStringParam("rewards", rewards);
		return BusinessLogicalProtocol.buildContent(params, "addaskparam", null);
	}
}
