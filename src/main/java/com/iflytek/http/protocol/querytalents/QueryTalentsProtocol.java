/*
 * Builds the paged "q_crt_talents" request, type 237. getContent turns the page-size and page
 * strings from PagedProtocol into numbers for the shared content builder, and QueryTalentsParser
 * reads the reply.
 */
package com.iflytek.http.protocol.querytalents;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class QueryTalentsProtocol extends PagedProtocol {


	public QueryTalentsProtocol() {
		super();
		
		this.name = "q_crt_talents";
		this.requestType = 237;
	}

	@Override
	public String getContent() {
		// pageSize stays null when the size string is blank, but becomes 0 when it is present and
		// unparseable. For example, "abc" gives 0, so these two cases reach buildContent
		// differently.
		Integer pageSize = null;
		
		if(!StringUtils.isBlank(this.getPageSize()))
			pageSize = Integer.valueOf(NumberUtils.toInt(this.getPageSize(), 0));
		
		int pageIndex = 0;
		if(!StringUtils.isBlank(this.getPage()))
			pageIndex = NumberUtils.toInt(this.getPage(), 0);
		
		return BusinessLogicalProtocol.buildContent(null, this.getPageId(), pageIndex, pageSize);
	}

	@Override
	public XmlResultParser createResultParser() {
		return new QueryTalentsParser();
	}

    @Override
    public BaseRequest createRequest()
    {
        return null;
    }
}
