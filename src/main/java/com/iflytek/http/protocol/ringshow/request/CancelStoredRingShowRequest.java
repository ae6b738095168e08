/*
 * Builds a request under the name "s_rs_cancelstored", type 290, that carries a user id and a ring
 * show id. getContent sends them as "userid" and "rsid" and wraps them with the "qpm" tag and a
 * null third argument. Both parser factories return a plain JsonResultParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class CancelStoredRingShowRequest extends ParserProtocol {
    private String userId;
    private String ringShowId;
    
    public CancelStoredRingShowRequest(String userId, String ringShowId) {
        name = "s_rs_cancelstored";
        requestType = 290;
        this.userId = userId;
        this.ringShowId = ringShowId;
    }

    @Override
    protected final JsonResultParser getResultParser() {
        return new JsonResultParser();
    }

    /**
     * The declared return type is XmlResultParser, yet it returns a JsonResultParser, so
     * JsonResultParser must be a subtype of XmlResultParser.
     */
    @Override
    public final XmlResultParser createResultParser() {
        return new JsonResultParser();
    }

    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("userid", userId);
        pp.addStringParam("rsid", ringShowId);
        return BusinessLogicalProtocol.buildContent(pp, "qpm", null);
    }
}
