/*
 * Request definition for the "m_ph_chk" call. It sends a body with no extra parameters and hands
 * replies to RingCheckParser through both parser hooks.
 */
package com.iflytek.http.protocol.ringcheckup;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class RingCheckProtocol extends ParserProtocol {

	public RingCheckProtocol() {
		this.name = "m_ph_chk";
		this.requestType = 258;
	}

	@Override
	protected final JsonResultParser getResultParser() {
		return new RingCheckParser();
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new RingCheckParser();
	}

	@Override
	public final String getContent() {
		// The no-argument buildContent adds no business parameters, so the request carries only
		// what that builder adds itself.
		return BusinessLogicalProtocol.buildContent();
	}

}
