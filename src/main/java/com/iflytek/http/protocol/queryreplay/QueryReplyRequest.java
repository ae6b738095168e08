/*
 * Requests the replies under one root id (name "queryreply", type 198), read by QueryReplyParser.
 * The content carries rootid plus the inherited page id and page number, built under the
 * "replyparam" name.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.utility.NumberUtils;

/**
 * 查询回复的请求
 * 
 *
 */
public final class QueryReplyRequest extends PagedProtocol {

	/**
	 * Sent as the "rootid" parameter.
	 */
	private String rootId;

	public QueryReplyRequest(String rootId) {
		name = "queryreply";
		requestType = 198;
		this.rootId = rootId;
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new QueryReplyParser(), true);
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("rootid", rootId);
		// The page from getPage is converted to an int with 0 as the fallback; the last argument
		// is passed as null.
		return BusinessLogicalProtocol.buildContent(params, "replyparam", getPageId(), NumberUtils.parseInt(getPage(), 0), null);
	}
}
