/*
 * Builds the request body for the random-code service. The caller fills the public fields first.
 * getContent then packs those fields and the two private numbers into a ProtocolParams set.
 * createRequest pairs the "randomcode" request with the XML parser for its reply.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;

/**
 * 获取随机码服务
 */
public final class RandomCodeProtocol extends Protocol {
	public String use;
	public String userInput;
	public String command;
	private String provinceNo;
	private String operatorNo;

	public RandomCodeProtocol() {
		name = "randomcode";
		requestType = 103;
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		// The caller's input goes out under the key "ustring", and the command goes out under
		// "cmd".
		params.addStringParam("ustring", userInput);
		params.addStringParam("use", use);
		params.addStringParam("cmd", command);
		params.addStringParam("provinceno", provinceNo);
		params.addStringParam("operatorno", operatorNo);

		return BusinessLogicalProtocol.buildContent(params);
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest("randomcode", new RandomCodeResultParser());
	}

}
