/*
 * Builds the "queryexcinfobyuserid" request, which looks up exclusive detail by user id instead of
 * by exclusive number. It shares request type 175 and QueryExclusiveDetailParser with
 * QueryExclusiveInfoProtocol. Unlike that protocol, it always builds a network XmlRequest and
 * wraps its params under "excuparam".
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;

public final class QueryExclusiveInfoByUserIdProtocol extends Protocol
{
    private String userId;

    public QueryExclusiveInfoByUserIdProtocol(String userId) {
        this.userId = userId;
        this.name = "queryexcinfobyuserid";
        this.requestType = 175;
    }

    @Override
    @SuppressWarnings("resource")
    public final BaseRequest createRequest()  {

        return new XmlRequest(this.name, new QueryExclusiveDetailParser(), true);
    }

    @Override
    public final String getContent() {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("userid", this.userId);
        return BusinessLogicalProtocol.buildContent(protocolParams, "excuparam", null);
    }
}
