/*
 * Describes the paged theme query. It fixes the request name and type, pairs both the request and
 * the parser factory with DiyThemeResultParser, and turns the inherited paging strings into the
 * body.
 */
package com.iflytek.http.protocol.diysquare;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class DiyThemeProtocol extends PagedProtocol {

	public DiyThemeProtocol() {
		name = "q_crt_thm";
		requestType = 223;
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new DiyThemeResultParser();
	}

	@Override
	public final BaseRequest createRequest() {
		return new XmlRequest(name, new DiyThemeResultParser(), true);
	}

	@SuppressWarnings("unused")
	@Override
	public final String getContent() {

		// A blank page size is sent as null and a blank page as 0, while non-numeric text falls
		// back to 0. So page "3" with size "" gives page 3 and size null.
		Integer pageSize = StringUtils.isBlank(getPageSize()) ? null : Integer.valueOf(NumberUtils.parseInt(getPageSize(), 0));
		int page = StringUtils.isBlank(getPage()) ? 0 : NumberUtils.parseInt(getPage(), 0);
		return BusinessLogicalProtocol.buildContent(null, getPageId(), page, pageSize);
	}
}
