/*
 * Builds the paged request for the items of one ranking, identified by the id given to the
 * constructor. getContent sends that id under "id" together with the "qpm" tag, page id, page
 * number and page size. Both the request and the parser factory use RankTopResResultParser.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 排行榜资源列表请求
 */
public final class RankTopResProtocol extends PagedProtocol {

	private String targetId;

	/**
	 * @param id
	 *            排行榜id
	 */
	public RankTopResProtocol(String id) {
		name = "q_top_res";
		requestType = 244;
		targetId = id;
	}

	@Override
	public boolean isStatEnabled() {
		return true;
	}

	@Override
	public String getContent() {

		ProtocolParams map = new ProtocolParams();
		map.addStringParam("id", targetId);
		// As in the list request, a blank page size stays null and a blank page number becomes 0.
		Integer pageSize = null;
		if (!StringUtils.isBlank(getPageSize())) {
			pageSize = NumberUtils.parseInt(getPageSize(), 0);
		}

		int pageNum = 0;
		if (!StringUtils.isBlank(getPage())) {
			pageNum = NumberUtils.parseInt(getPage(), 0);
		}

		return BusinessLogicalProtocol.buildContent(map, "qpm", getPageId(), pageNum, pageSize);
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new RankTopResResultParser(),true);
	}

	@Override
	public XmlResultParser createResultParser() {
		return new RankTopResResultParser();
	}
}
