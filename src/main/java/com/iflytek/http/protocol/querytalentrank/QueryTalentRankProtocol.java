/*
 * Describes the "q_talentrank" request on the "community" path. The constructor fixes the name,
 * path, type and mode, getContent builds the JSON body from client info and the sequence state,
 * and createResultParser supplies QueryTalentRankParser to read the reply.
 */
package com.iflytek.http.protocol.querytalentrank;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.SequencedProtocol;

public final class QueryTalentRankProtocol extends SequencedProtocol{
	public QueryTalentRankProtocol(){
		this.name = "q_talentrank";
		this.apiPath = "community";
		requestType = 302;
		requestMode = 1;
	}


	@Override
	public String getContent() {
		
		// The value from getIndex is sent as "px" and the value from getSequence as "ps". "ps" is
		// added only when it is positive, so a sequence of 0 leaves it out.
		int count = this.getIndex();
		int index = this.getSequence();
		
		JSONObject obj = new JSONObject();
		obj.put("a", ClientInfo.getInstance().getAppCode());
		obj.put("v", ClientInfo.getInstance().getUserId());
		obj.put("px", String.valueOf(count));
		if(index > 0)
			obj.put("ps", String.valueOf(index));
		
		obj.put("usid", ClientInfo.getInstance().getSessionKey());
		return obj.toString();
	}

    @Override
    protected ProtocolParams getParams()
    {
        return null;
    }

    @Override
    public XmlResultParser createResultParser()
    {
        return new QueryTalentRankParser();
    }
	
}
