/*
 * Requests a ring show's details. At construction it chooses between a live XmlRequest with
 * RingShowDetailParser and an OfflineRingShowQueryResult that wraps the offline data. The chosen
 * request is kept and returned by every createRequest call. getContent sends only the show id, and
 * returns null for the offline type.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowDetailParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;

/**
 * 查询秀详细。
 */

public final class RingShowQueryRequest extends RequestProtocol {

	private BaseRequest result;
	
	private String ringShowId;
	
	public RingShowQueryRequest(String ringShowId, boolean useOfflineData ,String offLineData) {
		this.name = "q_rs";
		this.ringShowId = ringShowId;
		// Offline type 294 is chosen only when offline data is requested and FreeFlowHelper
		// reports that free flow is unavailable. Otherwise the live type 276 is used.
		if (useOfflineData && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance())) {
			this.requestType = 294;
			result = new OfflineRingShowQueryResult(offLineData);
		} else {
			this.requestType = 276;
			result = new XmlRequest(name, new RingShowDetailParser(), true);
		}
	}

	@Override
	public BaseRequest createRequest() {
		return result;
	}
	
	@Override
	public String getContent() {
		// 离线数据无需请求内容
		if (this.requestType == 294) {
			return null;
		}
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("id", ringShowId);
		return BusinessLogicalProtocol.buildContent(param, "qpm", null);
	}

	@Override
	public XmlResultParser createResultParser() {
		return new RingShowDetailParser();
	}
}
