/*
 * Describes one delete request. The constructor fixes the protocol name and request type 252,
 * getContent packs the user and work ids, and createRequest supplies an XML request using a
 * generic result parser.
 */
package com.iflytek.http.protocol.delmakering;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 删除我制作的一首铃声
 */
public final class MakeDeleteProtocol extends Protocol
{
    private String userId;

    private String workId;

    public MakeDeleteProtocol(String userId, String workId)
    {
        this.name = "delmakering";
        this.requestType = 252;
        this.userId = userId;
        this.workId = workId;
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        // The ids go out under the parameter names "userid" and "id".
        params.addStringParam("userid", this.userId);
        params.addStringParam("id", this.workId);
        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public final BaseRequest createRequest()
    {
        // A new request object is created on each call, named after this protocol.
        return new XmlRequest(name, new XmlResultParser());
    }
}
