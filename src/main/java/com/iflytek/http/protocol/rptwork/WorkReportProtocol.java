/*
 * Builds the request for reporting a work. The constructor fixes the protocol name and request
 * type and keeps the work number and reason. getContent packs those two as the wkno and rsn string
 * params for BusinessLogicalProtocol.buildContent. Both parser hooks return a plain
 * JsonResultParser, so the reply is read only as a generic result.
 */
package com.iflytek.http.protocol.rptwork;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 作品举报协议
 */
public final class WorkReportProtocol extends ParserProtocol
{
	/** 作品编号 */
	private String workNo;
	/** 举报理由 */
	private String reason;

	public WorkReportProtocol(String workNo, String reason)
	{
		this.name = "m_rpt_wk";
		this.requestType = 232;
		this.workNo = workNo;
		this.reason = reason;
	}

	@Override
	public BaseRequest createRequest()
	{
		return null;
	}

	@Override
	public String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("wkno", workNo);
		params.addStringParam("rsn", reason);
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}

	@Override
	public XmlResultParser createResultParser()
	{
		return new JsonResultParser();
	}

	@Override
	protected JsonResultParser getResultParser()
	{
		return new JsonResultParser();
	}

}
