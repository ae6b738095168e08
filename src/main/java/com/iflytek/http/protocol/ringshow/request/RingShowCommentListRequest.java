/*
 * Requests one page of comments on a ring show. Each createRequest call builds a fresh XmlRequest
 * with RingShowDetailCmtParser. getContent sends the show id together with the page id, page
 * number and page size from PagedProtocol.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowDetailCmtParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 秀的评论列表.<br>
 */

public final class RingShowCommentListRequest extends PagedProtocol {

	private String ringShowId;
	
	public RingShowCommentListRequest(String ringid) {
		this.name = "qry_rscmt";
		this.requestType = 277;
		this.ringShowId = ringid;
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(this.name, new RingShowDetailCmtParser(), true);
	}
	
	@Override
	public String getContent() {
		
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("id", this.ringShowId);
		
		Integer size = null;
		int page = 0;
		// For example, a page size of "20" gives size 20 and a blank one gives a null size. The
		// page stays 0 when it is blank and falls back to 0 when it cannot be read.
		if (!StringUtils.isBlank(getPageSize())) {
			int n = NumberUtils.parseInt(getPageSize(), 0);
			size = Integer.valueOf(n);
		}
		
		if (!StringUtils.isBlank(getPage())) {
			page = NumberUtils.parseInt(getPage(), 0);
		}
		return BusinessLogicalProtocol.buildContent(param, "qpm", getPageId(), page, size);
	}

	@Override
	public XmlResultParser createResultParser() {
		return new RingShowDetailCmtParser();
	}

}
