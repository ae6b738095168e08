/*
 * Builds the "setorcancelenjoyuser" request (type 145), which sends a user id, a target id and a
 * set-or-cancel flag, and reuses ShareResultParser to read the reply.
 */
package com.iflytek.http.protocol.setorcancelenjoyuser;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 设置或取消喜欢铃音用户的情况
 */

public final class SetOrCancelEnjoyUserProtocol extends Protocol{
	
	public SetOrCancelEnjoyUserProtocol(String userId, String id, boolean isSetOrCancel) {
		super();
    	this.name = "setorcancelenjoyuser";
        this.requestType = 145;
        this.userId = userId;
        this.id = id;
        // The boolean is turned into its wire form once, here: true becomes "1" and false becomes
        // "0".
        this.setType = isSetOrCancel?"1":"0";
	}

    /**
     * userId and id are public and read only in getContent, so changes made after construction
     * still reach the request.
     */
    public String userId;
    
    public String id;
    
    /**
     * 1为设置，0为取消
     * */
    private String setType;
	
	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new ShareResultParser());
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		params.addStringParam("id", id);
		params.addStringParam("settype", setType);
		return BusinessLogicalProtocol.buildContent(params);
	}

}
