/*
 * Builds the request that queries the dynamics of a set of friends. The constructor copies the
 * account type and each friend's account string from WeiboFriends. getContent joins the accounts
 * into one "|"-separated value and passes it with the paging fields to
 * BusinessLogicalProtocol.buildContent under "fdparam". Replies are parsed by
 * FriendDynamicResultParser.
 */
package com.iflytek.http.protocol.queryfrienddynamic;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询好友动态的协议
 *
 */
public final class QueryFriendDynamicProtocol extends ParserProtocol
{
	public String paramKey;
	public int paramMode;
	/**
	 * 账号类型
	 */
	public String accType;
	public List<String> accounts;
	
	{
		// Instance initializer that runs before every constructor body, so each instance carries
		// this name and request type.
		name = "queryfrienddynamic";
		requestType = 203;
	}

	public QueryFriendDynamicProtocol(WeiboFriends friends)
	{
		accType = friends.getAccType();
		// Starts empty. A null friend list leaves it empty, and getContent then sends an empty
		// "accounts" value.
		accounts = new ArrayList<String>();
		List<WeiboFriends.WeiboFriend> friendList = friends.getFriendsList();
		if (friendList != null)
		{
			for (WeiboFriends.WeiboFriend item : friendList)
			{
				accounts.add(item.getAccount());
			}
		}
	}
	
	@Override
	public final String getContent()
	{
		ProtocolParams paramsModel = new ProtocolParams();		
		paramsModel.addStringParam("accounttype", accType);
		
		int size = accounts.size();	//拼接好友列表
		StringBuilder friendsSb = new StringBuilder();
		// The separator follows every account but the last. For example, ["a","b","c"] gives
		// "a|b|c", and a single account gives "a" with no separator.
		for (int i = 0; i < size - 1; i++)
		{
			friendsSb.append(accounts.get(i));
			friendsSb.append("|");
		}
		if (size > 0)
		{
			friendsSb.append(accounts.get(size - 1));
		}
		paramsModel.addStringParam("accounts", friendsSb.toString());
		// paramKey (page id) and paramMode (page index) are public fields. Set them before sending
		// to choose the page.
		return BusinessLogicalProtocol.buildContent(paramsModel, "fdparam", paramKey, paramMode, null);
	}

	@Override
	protected final JsonResultParser getResultParser()
	{
		return new FriendDynamicResultParser();
	}
}
