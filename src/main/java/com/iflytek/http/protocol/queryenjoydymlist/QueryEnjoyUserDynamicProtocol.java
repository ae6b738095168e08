/*
 * Builds the request for the "queryenjoyuserdynamic" call, request type 171. getContent packs the
 * user id into protocol params and wraps them under the "eudparam" key along with the caller-set
 * extra data and flag. The reply is read as JSON by FriendDynamicResultParser.
 */
package com.iflytek.http.protocol.queryenjoydymlist;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.queryfrienddynamic.FriendDynamicResultParser;

public final class QueryEnjoyUserDynamicProtocol extends ParserProtocol
{
    private String userId;

    /**
     * Passed unchanged to buildContent together with extraFlag. Set both before getContent runs,
     * since they are read there and not in the constructor.
     */
    public String extraData;
    public int extraFlag;

    public QueryEnjoyUserDynamicProtocol(String userId) {
        this.name = "queryenjoyuserdynamic";
        this.requestType = 171;
        this.userId = userId;
    }

    @Override
    public final String getContent() {
        @SuppressWarnings("resource") ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("userid", this.userId);
        return BusinessLogicalProtocol.buildContent(protocolParams, "eudparam", this.extraData, this.extraFlag, null);
    }

    @Override
    protected final JsonResultParser getResultParser() {
        return new FriendDynamicResultParser();
    }
}
