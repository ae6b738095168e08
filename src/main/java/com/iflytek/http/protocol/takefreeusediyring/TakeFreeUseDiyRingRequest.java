/*
 * Describes the takefreeusediyring call, request type 151. getContent sends the activity ID,
 * caller and free type as actid, caller and freetype, each added unconditionally. createRequest
 * pairs the call name with a plain XmlResultParser, so only the common status fields are read from
 * the reply.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

public final class TakeFreeUseDiyRingRequest extends Protocol {
	private String actId;//活动ID
	private String caller;
	private String freeType;

	public TakeFreeUseDiyRingRequest(String caller, String actid, String freeType) {
		this.name = "takefreeusediyring";
		this.requestType = 151;
		this.actId = actid;
		this.caller = caller;
		this.freeType = freeType;
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(this.name, new XmlResultParser());
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("actid", actId);
		params.addStringParam("caller", caller);
		params.addStringParam("freetype", freeType);

		return BusinessLogicalProtocol.buildContent(params);
	}
}
