/*
 * Builds the request that trades an authorization code for user info. getContent puts the code
 * into the body as the single string parameter code through BusinessLogicalProtocol.buildContent.
 * createResultParser returns QueryWxAuthProtocol to read the JSON reply.
 */
package com.iflytek.http.protocol.wxauth;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class WxAuthRequest extends RequestProtocol {

	private String authCode;

	public WxAuthRequest(String code) {
		this.authCode = code;
		this.name = "m_wxauth";
		this.requestType = 255;
	}

	@Override
	public final BaseRequest createRequest() {
		return null;
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new QueryWxAuthProtocol();
	}

	@Override
	public final String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("code", authCode);
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
}
