/*
 * Describes the activity query request: the constructor fixes its name and request type, and both
 * parser factories return a new DiyActResultParser. The request body comes from
 * BusinessLogicalProtocol.buildContent with no arguments.
 */
package com.iflytek.http.protocol.diysquare;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class DiyActProtocol extends ParserProtocol {

	public DiyActProtocol() {
		name = "q_act";
		requestType = 224;
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new DiyActResultParser();
	}

	@Override
	protected final JsonResultParser getResultParser() {
		return new DiyActResultParser();
	}

	@SuppressWarnings("unused")
	@Override
	public final String getContent() {
		return BusinessLogicalProtocol.buildContent();
	}
}
