/*
 * Describes the "deleteuserringwork" call (type 168), which removes one ring work identified by
 * its id and type id for a user. All three values are fixed at construction. getContent sends them
 * as id, typeid and userid in the default buildContent form, and createRequest pairs the name with
 * a base XmlResultParser.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

public final class DeleteUserRingWorkRequest extends Protocol
{
    private String workId;

    private String typeId;

    private String userId;

    public DeleteUserRingWorkRequest(String workId, String typeId, String userId)
    {
        this.workId = workId;
        this.typeId = typeId;
        this.userId = userId;
        this.name = "deleteuserringwork";
        this.requestType = 168;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new XmlResultParser());
    }

    @Override
    public final String getContent()
    {
        // Parameters are added in the order id, typeid, userid. A new set is built per call, so
        // the body never changes for one instance.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", this.workId);
        params.addStringParam("typeid", this.typeId);
        params.addStringParam("userid", this.userId);
        return BusinessLogicalProtocol.buildContent(params);
    }
}
