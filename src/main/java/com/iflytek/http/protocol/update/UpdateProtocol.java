/*
 * Describes the update request. It sends the download channel as the downfrom parameter inside the
 * shared business content. Both the exposed result parser and the built XmlRequest use a new
 * CheckVersionParser. Both constructors switch backup host use off.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

public final class UpdateProtocol extends RequestProtocol {

	/**
	 * 下载渠道
	 */
	private String downFrom;

	public UpdateProtocol(String downFrom) {
		name = "update";
		useBackupHost = false;
		requestType = 106;
		this.downFrom = downFrom;
	}

	/**
	 * With this constructor downFrom stays null, and getContent still passes it to addStringParam
	 * under downfrom.
	 */
	public UpdateProtocol() {
		name = "update";
		useBackupHost = false;
		requestType = 106;
	}

	@Override
	public final String getContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("downfrom", downFrom);
		return BusinessLogicalProtocol.buildContent(pp);
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new CheckVersionParser();
	}

	@Override
	public final BaseRequest createRequest() {
		return new XmlRequest(name, new CheckVersionParser());
	}
}
