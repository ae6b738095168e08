/*
 * Builds the adduserchannel request, which pairs a user id with a channel id inside a ucparam
 * block. A plain JsonResultParser reads the reply, and isStatEnabled returns true for this
 * request.
 */
package com.iflytek.http.protocol.adduserchannel;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;

//添加用户渠道号
public final class AddUserChannelRequest extends ParserProtocol
{
	private String userId;
	private String gtId;
	private String channelId;

	public AddUserChannelRequest(String userId, String channelId)
	{
		this.name = "adduserchannel";
		this.requestType = 172;
		this.userId = userId;
		this.channelId = channelId;
	}

	@Override
	public final boolean isStatEnabled()
	{
		return true;
	}
	
	@Override
	protected final JsonResultParser getResultParser()
	{
		return new JsonResultParser();
	}

	@Override
	public final String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		// These keys use underscores (user_id, channel_id, gt_id), unlike the userid style of the
		// other requests.
		params.addStringParam("user_id", userId); //用户id	
		params.addStringParam("channel_id", channelId); //渠道号
		params.addStringParam("gt_id", gtId); //个推id
		return BusinessLogicalProtocol.buildContent(params, "ucparam", null);
	}
}
