/*
 * Describes the updateappdownloadtimes request. It sends a single app identifier as the appid
 * parameter inside the shared business content. Its XmlRequest reads the reply with a plain
 * XmlResultParser rather than a dedicated subclass.
 */
package com.iflytek.http.protocol.updateAppDownloadTimes;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * HTTP请求：应用程序下载统计协议
 */
public final class UpdateAppDownloadTimesProtocol extends Protocol {

	/**
	 * 应用程序标识
	 */
	private String appId;

	public UpdateAppDownloadTimesProtocol(String appId) {
		this.appId = appId;
		name = "updateappdownloadtimes";
		requestType = 166;
	}

	@Override
	public final String getContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("appid", appId);
		return BusinessLogicalProtocol.buildContent(pp);
	}

	@Override
	public final BaseRequest createRequest() {
		return new XmlRequest(name, new XmlResultParser());
	}
}
