/*
 * Describes the d_diyring request as a paged protocol. Its content is the shared business content
 * with no extra parameters. Replies go to a JsonResultParser, which must be a subtype of
 * XmlResultParser for this override to compile.
 */
package com.iflytek.http.protocol.unsubscribe;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 退订彩铃
 */
public final class UnsubscribeProtocol extends PagedProtocol {

	@Override
	public final String getContent() {
		return BusinessLogicalProtocol.buildContent();
	}

	public UnsubscribeProtocol() {
		name = "d_diyring";
		requestType = 256;
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new JsonResultParser();
	}

	@Override
	public final BaseRequest createRequest() {
		return null;
	}
}
