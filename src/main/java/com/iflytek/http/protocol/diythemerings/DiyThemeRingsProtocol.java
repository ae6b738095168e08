/*
 * Describes the paged query for works under one theme. The constructor stores the theme id and
 * order and picks the request type from the order. getContent sends both as thmno and order,
 * together with the paging values.
 */
package com.iflytek.http.protocol.diythemerings;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class DiyThemeRingsProtocol extends PagedProtocol {

	private String themeId;
	private String order;

	public DiyThemeRingsProtocol(String themeId, String order) {
		name = "q_thm_wk";
		this.themeId = themeId;
		this.order = order;
		// Order "5" maps to 231, "1" to 230, "3" to 235 and "4" to 236. Any other value, including
		// null or "2", leaves requestType as the superclass set it, and calling equals on the
		// literal keeps a null order from throwing.
		if("5".equals(order)){
			requestType = 231;
		}else if("1".equals(order)){
			requestType = 230;
		}else if("3".equals(order)){
			requestType = 235;
		}else if("4".equals(order)){
			requestType = 236;
		}
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new DiyThemeRingsResultParser();
	}

	@Override
	public final BaseRequest createRequest() {
		return new XmlRequest(name, new DiyThemeRingsResultParser(), true);
	}

	@SuppressWarnings("unused")
	@Override
	public final String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("thmno", themeId);
		params.addStringParam("order", order);
		Integer pageSize = StringUtils.isBlank(getPageSize()) ? null : Integer.valueOf(NumberUtils.parseInt(getPageSize(), 0));
		int page = StringUtils.isBlank(getPage()) ? 0 : NumberUtils.parseInt(getPage(), 0);
		return BusinessLogicalProtocol.buildContent(params, "qpm", getPageId(), page, pageSize);
	}
}
