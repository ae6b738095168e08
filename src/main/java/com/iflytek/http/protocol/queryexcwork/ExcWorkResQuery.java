/*
 * Builds the paged "queryexcres" request for one exchange number and chooses the parser for the
 * reply. getContent sends "excno" and "qtype" together with the page state kept by PagedProtocol,
 * and createRequest pairs the request name with the parser that matches queryType.
 */
package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.utility.NumberUtils;

public final class ExcWorkResQuery extends PagedProtocol {

	private String excNo;
	private int queryType = 1;

	/**
	 * The argument is stored as excNo and sent as the "excno" parameter by getContent.
	 */
	public ExcWorkResQuery(String alubmNo) {
		this.name = "queryexcres";
		this.excNo = alubmNo;
		// 目前都是请求铃音,所以queryType为1
		queryType = 1;

		this.requestType = 193;
	}

	@Override
	public final String getContent() {
		// 业务请求参数
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("excno", excNo);
		protocolParams.addStringParam("qtype", String.valueOf(queryType));
		 // Page and page size are held as strings by PagedProtocol and parsed here with 0 as the
		 // fallback; "qexcparam" is passed along as the name for the parameter group.
		 return BusinessLogicalProtocol.buildContent(
		 protocolParams, "qexcparam", getPageId(),
		 NumberUtils.parseInt(getPage(), 0), NumberUtils.parseInt(getPageSize(), 0));
	}

	@Override
	public final BaseRequest createRequest() {
		// queryType 1 maps to the ring parser, 2 to suit, 3 to album, and any other value gives
		// null; this class only ever assigns 1, so the ring branch is the one taken.
		if (queryType == 1) {
			return new XmlRequest(name, new ExcWorkRingListParser(), true);
		} else if (queryType == 2) {
			return new XmlRequest(name, new ExcWorkSuitListParser(), true);
		} else if (queryType == 3) {
			return new XmlRequest(name, new ExcWorkAlbumListParser(), true);
		} else {
			return null;
		}
	}

}
