/*
 * Sends a nickname change for the current user as request type 117. The caller is taken from the
 * config held by UserInfoManager, and the work is done by a ModifyUserInfoTask.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.ui.UserInfoManager;

/**
 * 修改用户信息(昵称)请求
 */
public final class ModifyUserInfoRequest extends Protocol
{
	private String caller;
	public String userId;
	public String nickName;
	
	public ModifyUserInfoRequest()
	{
		name = "modifyuserinfo";
		requestType = 117;
		// The caller is read once, at construction, so a config change made afterwards is not
		// reflected in this request.
		caller = UserInfoManager.getInstance().getConfigInfo().getCaller();
	}
	
	@Override
    public String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", caller);
        params.addStringParam("userid", userId);
		// String.valueOf turns a null nickname into the text "null" inside the CDATA, unlike
		// LoginRequest, which passes null through; any "]]>" is split across two CDATA sections.
		params.addStringParam("nickname","<![CDATA["+String.valueOf(nickName).replace("]]>", "]]]]><![CDATA[>")+"]]>");
        
        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public BaseRequest createRequest()
    {
        return new ModifyUserInfoTask();
    }
}
