/*
 * Describes the request that asks which friends use the client. It sends the given WeiboFriends,
 * encoded by BusinessLogicalProtocol.buildFriendsContent, and parses the XML reply with
 * QueryFriendUseClientParser.
 */
package com.iflytek.http.protocol.queryfrienduseclient;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/**
 * 查询好友正在使用酷音铃声的协议<br>
 * 
 * 带有解析器
 */
public final class QueryFriendUseClientProtocol extends Protocol
{
	private WeiboFriends friends;
	
	{
		// Instance initializer, run for every constructor. The name it sets is the one
		// createRequest passes to XmlRequest.
		requestType = 158;
		name = "queryfrienduseclient";
	}
	
	public QueryFriendUseClientProtocol(WeiboFriends friends)
	{
		this.friends = friends;
	}
	
	@Override
	public final BaseRequest createRequest()
	{
		return new XmlRequest(name, new QueryFriendUseClientParser());
	}

	@Override
	public final String getContent()
	{
		return new BusinessLogicalProtocol().buildFriendsContent(friends);
	}
}
