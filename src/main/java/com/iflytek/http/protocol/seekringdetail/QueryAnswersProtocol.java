/*
 * Builds the paged "queryanswer" request (type 192) for the answers to the ask named by askNo, and
 * pairs it with QueryAnswersParser to read the reply.
 */
package com.iflytek.http.protocol.seekringdetail;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 求铃声协议-回复
 */

public final class QueryAnswersProtocol extends PagedProtocol {
	
	public QueryAnswersProtocol(String askNo) {
		super();
		this.askNo = askNo;
		this.name = "queryanswer";
		this.requestType = 192;
	}
	
	private String askNo;
	
	@Override
	public String getContent(){
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("askno", askNo);

		// A blank page size stays null and is passed to buildContent as null, whereas a blank page
		// index becomes 0; non-blank values of either are parsed with 0 as the fallback.
		Integer pgsize = null;
		if (!StringUtils.isBlank(getPageSize())) {
			pgsize = NumberUtils.parseInt(getPageSize(), 0);
		}
		
		int page = 0;
		if (!StringUtils.isBlank(getPage())) {
			page = NumberUtils.parseInt(getPage(), 0);
		}
		
		return BusinessLogicalProtocol.buildContent(params, "askparam",
										 getPageId(), page, pgsize);
	}
	
	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new QueryAnswersParser(), true);
	}
}
