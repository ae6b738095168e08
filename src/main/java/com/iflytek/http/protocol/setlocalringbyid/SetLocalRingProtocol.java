/*
 * Builds the "setlocalringbyid" request (type 135), which sets a local or built-in ring as the
 * colour ring. It sends the user id, ring id, type, set type, audio URL, dymid and an add-money
 * flag, and reuses ShareResultParser for the reply, including any share URL and free tips.
 */
package com.iflytek.http.protocol.setlocalringbyid;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 把某本地铃音或原生铃声设为彩铃
 */

public class SetLocalRingProtocol extends Protocol{

	public SetLocalRingProtocol(
			String userid, String id, String type, String setType, 
			String audioUrl, String dymId) {
		super();
		this.userId = userid;
		this.id = id;
		this.type = type;
		this.setType = setType;
		this.audioUrl = audioUrl;
		this.dymId = dymId;
		this.name = "setlocalringbyid";
		this.requestType = 135;
	}
	
	private String userId;
	private String id;
	
	/**
	 * 铃音类型
	 * */
	private String type;
	private String setType;
	private String audioUrl;
	private String dymId;
	
	/**
	 * This field is public and defaults to true. It is read only when getContent builds the
	 * params, where it is sent as "1" or "0", so a caller may change it at any point before that.
	 */
	public boolean isAddMoney = true;
	
	@Override
	public BaseRequest createRequest() {
		// Uses the two-argument XmlRequest constructor, unlike the check and answer protocols,
		// which pass true as a third argument.
		return new XmlRequest(name, new ShareResultParser());
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		params.addStringParam("id", id);
		params.addStringParam("type", type);
		params.addStringParam("dymid", dymId);
		params.addStringParam("settype", setType);
		params.addStringParam("audiourl", audioUrl);
		params.addStringParam("isaddmoney", isAddMoney?"1":"0");
		return BusinessLogicalProtocol.buildContent(params);
	}
	
}
