/*
 * Requests a page of activity for one ring show. The constructor chooses between a live XmlRequest
 * and an OfflineRingShowActivityResult built from the supplied offline data. That BaseRequest is
 * created once, and every createRequest call returns the same instance. getContent builds the id
 * and paging parameters for the live type only.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowActParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class RingShowActivityRequest extends PagedProtocol {

	private String ringShowId;
	
	private BaseRequest result;
	
	public RingShowActivityRequest(String ringShowId, boolean useOfflineData, String offlineData) {
		this.name = "q_rs_activity";
		this.ringShowId = ringShowId;
		// Offline type 295 is chosen only when the caller asks for offline data and FreeFlowHelper
		// reports that free flow is unavailable. Otherwise the live type 281 is used and the
		// offline data is dropped.
		if (useOfflineData && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance())) {
			this.requestType = 295;
			result = new OfflineRingShowActivityResult(offlineData);
		} else {
			this.requestType = 281;
			result = new XmlRequest(name, new RingShowActParser(), true);
		}
	}
	
	@Override
	public BaseRequest createRequest() {
		return result;
	}
	
	@Override
	public XmlResultParser createResultParser() {
		return new RingShowActParser();
	}

	@Override
	public String getContent() {
		// 离线数据无需请求内容
		if (this.requestType == 295) {
			return null;
		}
		
		ProtocolParams prop = new ProtocolParams();
		prop.addStringParam("id", ringShowId);
		
		Integer size = null;
		int page = 0;
		// Paging comes from PagedProtocol's strings. A blank page size leaves size null, "abc"
		// becomes 0 through the fallback passed to NumberUtils.parseInt, and a blank page stays 0.
		if (!StringUtils.isBlank(getPageSize())) {
			int n = NumberUtils.parseInt(getPageSize(), 0);
			size = Integer.valueOf(n);
		}
		
		if (!StringUtils.isBlank(getPage())) {
			page = NumberUtils.parseInt(getPage(), 0);
		}

		return BusinessLogicalProtocol.buildContent(prop, "qpm", getPageId(), page, size);
	}

}
