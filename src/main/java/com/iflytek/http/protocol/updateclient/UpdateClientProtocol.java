/*
 * Describes the updateclient request. It sends the download channel as downfrom and reads the
 * reply with the same CheckVersionParser used by the update request, so both replies fill a
 * CheckVersionResult. Backup host use is switched off. createResultParser and createRequest each
 * create a new parser instance on every call.
 */
package com.iflytek.http.protocol.updateclient;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.update.CheckVersionParser;

/**
 * 更新客户端
 */
public final class UpdateClientProtocol extends RequestProtocol {

	/**
	 * 下载渠道
	 */
	private String downFrom;

	public UpdateClientProtocol(String downFrom) {
		name = "updateclient";
		requestType = 164;
		this.downFrom = downFrom;
		useBackupHost = false;
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new CheckVersionParser();
	}

	@Override
	public final String getContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("downfrom", downFrom);
		return BusinessLogicalProtocol.buildContent(pp);
	}

	@Override
	public final BaseRequest createRequest() {
		return new XmlRequest(name, new CheckVersionParser());
	}
}
