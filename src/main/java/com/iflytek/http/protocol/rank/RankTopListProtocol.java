/*
 * Builds the paged request for the ranking list. getContent turns PagedProtocol's paging strings
 * into numbers for BusinessLogicalProtocol, and createRequest and createResultParser each supply a
 * new RankTopResultParser for the JSON reply.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 排行榜列表请求
 */
public final class RankTopListProtocol extends PagedProtocol {
	public RankTopListProtocol() {
		name = "q_top_list";
		requestType = 240;
	}

	@Override
	public String getContent() {

		// A blank page size is sent as null, while a blank page number is sent as 0.
		Integer pageSize = null;
		int pageNum = 0;
		if (!StringUtils.isBlank(getPageSize())) {
			pageSize = NumberUtils.parseInt(getPageSize(), 0);
		}

		if (!StringUtils.isBlank(getPage())) {
			pageNum = NumberUtils.parseInt(getPage(), 0);
		}
		
		return BusinessLogicalProtocol.buildContent(null, getPageId(), pageNum, pageSize);

	}
	
	
	@Override
	public XmlResultParser createResultParser() {
		return new RankTopResultParser();
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new RankTopResultParser(),true);
	}
	
	
}
