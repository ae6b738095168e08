/*
 * Builds the "q_sh_thm" paged request for the free-send theme list and supplies
 * FreeSendThemeListParser for its reply; the page index is set by the loader before sending.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class FreeSendThemeQuery extends PagedProtocol {
	public FreeSendThemeQuery() {
		name = "q_sh_thm";
		requestType = 238;
	}

	public final String getContent() {
		// The page size stays null when unset, so buildContent gets no size instead of 0, while
		// the page index defaults to 0; for example page "2" with a blank size yields currentPage
		// 2 and pageSize null.
		Integer pageSize = null;
		if (!StringUtils.isBlank(getPageSize())) {
			pageSize = NumberUtils.parseInt(getPageSize(), 0);
		}
		int currentPage = 0;
		if (!StringUtils.isBlank(getPage())) {
			currentPage = NumberUtils.parseInt(getPage(), 0);
		}
		return BusinessLogicalProtocol.buildContent(null,
				getPageId(), currentPage, pageSize);
	}

	@Override
	public final BaseRequest createRequest() {
		// No BaseRequest is built here; the reply parser comes from createResultParser.
		return null;
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new FreeSendThemeListParser();
	}
}
