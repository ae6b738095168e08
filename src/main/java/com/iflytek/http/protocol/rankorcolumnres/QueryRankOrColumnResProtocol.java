/*
 * Builds the paged request for the resources of either a ranking or a column, chosen by the
 * constructor's type. getContent sends the target id with "qpm", page id, page number and page
 * size. Both the request and the result-parser factory use QueryRankOrColumnResParser for the
 * reply.
 */
package com.iflytek.http.protocol.rankorcolumnres;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 查询排行榜或者专栏资源列表请求
 */
public final class QueryRankOrColumnResProtocol extends PagedProtocol {

	private String targetId;

	/**
	 * @param id
	 *            排行榜或专栏id
	 * @param type
	 *            1为排行榜  2为专栏资源
	 */
	public QueryRankOrColumnResProtocol(String id,int type) {
		// Type 1 selects "q_top_res" and type 2 selects "q_col_res". Any other value leaves name
		// as inherited, while requestType is 254 in every case.
		if(type==1){
			name = "q_top_res";
		}else if(type==2){
			name = "q_col_res";
		}
		requestType = 254;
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
		Integer pageSize = null;
		// A blank page size is sent as null, while a blank page number becomes 0.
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
		return new XmlRequest(name, new QueryRankOrColumnResParser(), true);
	}

	@Override
	public XmlResultParser createResultParser() {
		return new QueryRankOrColumnResParser();
	}
}
