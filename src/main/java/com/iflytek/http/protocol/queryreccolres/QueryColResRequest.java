/*
 * Builds the paged request for one column's resources. The constructor fixes the protocol name,
 * the request type and the column id. getContent packs the id together with the page number, page
 * size and page id that PagedProtocol holds. Both factory methods read the XML reply with
 * QueryColResParser.
 */
package com.iflytek.http.protocol.queryreccolres;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 查询栏目资源（子栏目与铃声）请求
 */
public final class QueryColResRequest extends PagedProtocol {

	/**
	 * 栏目id
	 */
	private String columnId;

	/**
	 * @param id 栏目id
	 */
	public QueryColResRequest(String id) {
		// Protocol name and request type are fixed for every instance; only the column id varies.
		name = "q_colres";
		requestType = 252;
		columnId = id;
	}

	/**
	 * 页码以字符串给出
	 */
	public void setPageIndex(String pageIndex) {
		setPage(pageIndex);
	}

	@Override
	public String getContent() {
		ProtocolParams map = new ProtocolParams();
		map.addStringParam("id", columnId);
		// Page size stays null when blank, and text that is not a number becomes 0.
		Integer pageSize = null;
		if (!StringUtils.isBlank(getPageSize())) {
			pageSize = NumberUtils.parseInt(getPageSize(), 0);
		}
		// A blank page gives 0, and so does text that is not a number, such as "x".
		int pageNum = 0;
		if (!StringUtils.isBlank(getPage())) {
			pageNum = NumberUtils.parseInt(getPage(), 0);
		}
		return BusinessLogicalProtocol.buildContent(map, "qpm", getPageId(), pageNum, pageSize);
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new QueryColResParser(), true);
	}

	@Override
	public XmlResultParser createResultParser() {
		return new QueryColResParser();
	}
}
