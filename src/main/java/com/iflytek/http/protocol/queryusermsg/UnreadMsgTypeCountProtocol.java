/*
 * Builds the "q_unread_msgtype_count" request (type 292), sending a user id and a comma-joined
 * list of message subtypes. UnreadMsgTypeCountParser reads the reply on both the JSON and the XML
 * parser path.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

import java.util.List;

/**
 * 查询用户各类消息的未读数
 */
public class UnreadMsgTypeCountProtocol extends ParserProtocol {

	private String userId;
	private List<String> types;

	public UnreadMsgTypeCountProtocol(String userId, List<String> types) {
		this.name = "q_unread_msgtype_count";
		this.requestType = 292;
		this.userId = userId;
		this.types = types;
	}

	@Override
	protected JsonResultParser getResultParser() {
		return new UnreadMsgTypeCountParser();
	}

	@Override
	public XmlResultParser createResultParser() {
		return new UnreadMsgTypeCountParser();
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		StringBuilder mst = new StringBuilder();
		// types must be non-null. The loop adds a comma only between entries, so ["a","b","c"]
		// becomes "a,b,c" with no trailing comma, and an empty list sends an empty string.
		for (String type : types) {
			if (mst.length() > 0) {
				mst.append(",");
			}
			mst.append(type);
		}
		params.addStringParam("mst", mst.toString());
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
}
