/*
 * Describes the "s_set_chk" request (type 259), which sends a review type, a check flag, a work
 * number, a theme id and a score. Replies are decoded with SetHistoryCheckParser through both
 * createRequest and createResultParser.
 */
package com.iflytek.http.protocol.sethisandcheckring;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 历史及预审铃声审核
 */
public final class SetHistoryCheckProtocol extends RequestProtocol {
	/**
	 * 审核类型
	 * */
	private String type;
	
	/**
	 * 审核标志，以1/0发送
	 * */
	private boolean chk;
	
	/**
	 * 作品编号
	 * */
	private String workNo;
	
	/**
	 * 主题ID
	 * */
	private String themeId;
	
	/**评分*/
	private String score;
	
	/**
	 * Every argument is stored as given, and none is read until getContent runs.
	 */
	public SetHistoryCheckProtocol(String type, boolean chk, String workNo, String themeId, String score) {
		this.name = "s_set_chk";
		this.requestType = 259;
		this.type = type;
		this.chk = chk;
		this.workNo = workNo;
		this.themeId = themeId;
		this.score = score;
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(name, new SetHistoryCheckParser(), true);
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("type", type);
		params.addStringParam("chk", chk ? "1" : "0");
		params.addStringParam("wkno", workNo);
		params.addStringParam("thmid", themeId);
		params.addStringParam("score", score);
		
		// The params are built with the "qpm" label and a null third argument, unlike the
		// one-argument buildContent used by the set-ring protocols.
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
	/**
	 * Returns a new SetHistoryCheckParser on each call, the same parser type that createRequest
	 * gives the request.
	 */
	@Override
	public XmlResultParser createResultParser() {
		return new SetHistoryCheckParser();
	}
}
