/*
 * Requests a page of ring show rankings, filtered by type, activity id, activity type and the
 * optional colId and sIndex. Each createRequest call builds a fresh XmlRequest with
 * RingShowRankingParser. getContent adds the paging values taken from PagedProtocol.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankingParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class RingShowRankingRequest extends PagedProtocol {

	private String type;
	private String activityId;
	
	/**
	 * The constructor always replaces this "1", even with null.
	 */
	private String actType = "1";
	
	/**
	 * Public and optional. Set it after construction and before getContent, which writes colid and
	 * sindex every time, whatever their values.
	 */
	public String colId; // 专区id
	public String sIndex;// 索引
	
	public RingShowRankingRequest(String type, String actid, String acttype) {
		this.name = "q_rs_ranking";
		this.requestType = 275;
		this.type = type;
		this.activityId = actid;
		this.actType = acttype;
	}
	
	@Override
	public XmlResultParser createResultParser() {
		return new RingShowRankingParser();
	}

	@Override
	public String getContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("type", this.type);
		param.addStringParam("activityid", this.activityId);
		param.addStringParam("acttype", this.actType);
		param.addStringParam("colid", this.colId);
		param.addStringParam("sindex", this.sIndex);
		
		Integer size = null;
		int page = 0;
		// For example, "10" gives size 10 and a blank page size gives null. A blank or unreadable
		// page gives 0.
		if (!StringUtils.isBlank(getPageSize())) {
			int n = NumberUtils.parseInt(getPageSize(), 0);
			size = Integer.valueOf(n);
		}
		
		if (!StringUtils.isBlank(getPage())) {
			page = NumberUtils.parseInt(getPage(), 0);
		}
		
		return BusinessLogicalProtocol.buildContent(param, "qpm", getPageId(), page, size);
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new RingShowRankingParser(), true);
	}

}
