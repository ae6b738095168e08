/*
 * Describes the paged "queryenjoyuser" call, request type 148, for a user id and a type.
 * getContent writes userid and type, then lets PagedProtocol append its paging fields.
 * createRequest sends it as an XML request, and QueryEnjoyUserResultParser turns the reply into
 * AccountInfo items.
 */
package com.iflytek.http.protocol.queryenjoyuser;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;

public final class QueryEnjoyUserProtocol extends PagedProtocol
{
    private String type;
    private String userId;

    public QueryEnjoyUserProtocol(String userId, String type) {
        this.name = "queryenjoyuser";
        this.requestType = 148;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(this.name, new QueryEnjoyUserResultParser());
    }

    @Override
    public final String getContent() {
        @SuppressWarnings("resource") ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("userid", this.userId);
        protocolParams.addStringParam("type", this.type);
        // Paging fields go in after the two fixed fields on the same params object, so a single
        // buildContent call encodes all of them.
        super.fillParams(protocolParams);
        return BusinessLogicalProtocol.buildContent(protocolParams);
    }
}
