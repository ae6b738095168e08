/*
 * Sends a prop id and a count under the pre_prop name, and parses the reply with
 * RingShowPropParser on both the XML and the JSON path.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowPropParser;

/**
 * 手机秀礼品请求对象.<br>
 */

public final class RingShowPrePropRequest extends ParserProtocol {

	private String propId;
	private String count;
	
	public RingShowPrePropRequest(String pid, String num) {
		this.name 	= "pre_prop";
		this.requestType = 279;
		this.propId	= pid;
		this.count 	= num;
	}
	
	@Override
	public String getContent() {
		// Both values go in as the strings that were passed; count is neither checked nor
		// converted here.
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("id",    this.propId);
		param.addStringParam("count", this.count);
		return BusinessLogicalProtocol.buildContent(param, "qpm", null);
	}

	@Override
	public XmlResultParser createResultParser() {
		return new RingShowPropParser();
	}

	@Override
	protected JsonResultParser getResultParser() {
		return new RingShowPropParser();
	}

}
