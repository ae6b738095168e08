/*
 * Describes the sharedym call, request type 136. getContent sends the user ID, item ID and share
 * type as userid, id and type, each added without a blank check. createRequest pairs the call name
 * with a ShareResultParser.
 */
package com.iflytek.http.protocol.sharedym;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

public final class ShareDymRequest extends Protocol {
	
	private String userId;//这是用户ID
	private String dymId;
	private String dymType;//分享的类型

	public ShareDymRequest(String userId, String dymId, String smstype) {
		this.name = "sharedym";
		this.requestType = 136;
		this.userId = userId;//这是用户ID
		this.dymId = dymId;
		this.dymType = smstype;//分享的类型
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(this.name, new ShareResultParser());
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		params.addStringParam("id", dymId);
		params.addStringParam("type", dymType);//分享的类型
		// Only the single-argument buildContent form is used here, so no body tag is passed,
		// unlike the album and speaker requests.
		return BusinessLogicalProtocol.buildContent(params);
	}

}
