/*
 * Request definition for the "q_revbs" call. It builds the paged request body from the page id and
 * page number, and hands responses to QueryRevbsParser for decoding.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;

public final class QueryRevbsProtocol extends PagedProtocol {

	public QueryRevbsProtocol() {
		this.name = "q_revbs";
		this.requestType = 249;
	}

	@Override
	public final String getContent() {
		// The page string falls back to 0 when it is not a number, so a missing or garbled page
		// asks for page 0.
		String context = BusinessLogicalProtocol.buildContent(null, "qpm", getPageId(),
				NumberUtils.parseInt(getPage(), 0), null);
		return context;
	}

	@Override
	public final BaseRequest createRequest() {
		return null;
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new QueryRevbsParser();
	}
}
