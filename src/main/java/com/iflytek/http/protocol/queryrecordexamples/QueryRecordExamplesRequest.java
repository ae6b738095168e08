/*
 * Requests recording examples (name "queryrecordexamples", type 150) as an XmlRequest parsed by
 * QueryRecordExamplesParser. The inherited offset and count are sent as "start" and "count".
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.OffsetProtocol;
import com.iflytek.http.protocol.XmlRequest;

/**
 * 录音范例请求
 * 
 *
 */
public final class QueryRecordExamplesRequest extends OffsetProtocol {

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new QueryRecordExamplesParser());
	}
	
	public QueryRecordExamplesRequest() {
		name = "queryrecordexamples";
		requestType = 150;
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		// Both numbers go out as strings; with offset 20 and count 10 the content carries start=20
		// and count=10.
		params.addStringParam("start", String.valueOf(offset));
		params.addStringParam("count", String.valueOf(count));
		return BusinessLogicalProtocol.buildContent(params);
	}

}
