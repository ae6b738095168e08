/*
 * Wraps a single ring-show deletion as a ParserProtocol. The constructor fixes the request name,
 * type and target id, getContent packs that id into the "qpm" body, and the two parser hooks
 * decide how the status reply is read.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowSimpleParser;

/**
 * 删除秀请求.<br>
 */

public final class DeleteRingShowRequest extends ParserProtocol {

	private String ringShowId;
	
	/**
	 * Request "d_rs", type 285. The show id is sent as "id", and RingShowSimpleParser handles both
	 * JSON and XML results.
	 */
	public DeleteRingShowRequest(String ringShowId) {
		this.name = "d_rs";
		this.requestType = 285;
		this.ringShowId = ringShowId;
	}

	@Override
	public String getContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("id", ringShowId);
		return BusinessLogicalProtocol.buildContent(param, "qpm", null);
	}

	@Override
	public XmlResultParser createResultParser() {
		// A fresh parser on each call, so no parse state is shared between requests.
		return new RingShowSimpleParser();
	}

	@Override
	protected JsonResultParser getResultParser() {
		return new RingShowSimpleParser();
	}
	
	
}
