/*
 * Describes the "deletedownloadwork" call (type 149) for one user id and one work id, both fixed
 * at construction. getContent encodes them with the default buildContent form, which takes no node
 * name. createRequest pairs the call name with a base XmlResultParser rather than a call-specific
 * one.
 */
package com.iflytek.http.protocol.deletedownloadwork;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

public final class DeleteDownloadWorkRequest extends Protocol
{
    private String userId;

    private String workId;

    public DeleteDownloadWorkRequest(String userid, String workId)
    {
        this.name = "deletedownloadwork";
        this.requestType = 149;
        this.userId = userid;
        this.workId = workId;
    }

    @Override
    public final String getContent()
    {
        // Each call builds a new parameter set, so calling getContent again gives the same body.
        // The server reads the keys "userid" and "id".
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", this.userId);
        params.addStringParam("id", this.workId);
        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new XmlResultParser());
    }

}
