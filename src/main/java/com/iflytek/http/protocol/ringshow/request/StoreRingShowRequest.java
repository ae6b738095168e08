/*
 * Builds the store request under the name "s_rs_stored", type 289. It is the counterpart of
 * CancelStoredRingShowRequest and sends the same "userid" and "rsid" keys with the same "qpm"
 * wrapping. Only the name and the type tell the two apart. Both factories return a plain
 * JsonResultParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class StoreRingShowRequest extends ParserProtocol {
    private String userId;
    private String ringShowId;
    
    public StoreRingShowRequest(String userId, String ringShowId) {
        name = "s_rs_stored";
        requestType = 289;
        this.userId = userId;
        this.ringShowId = ringShowId;
    }

    @Override
    protected final JsonResultParser getResultParser() {
        return new JsonResultParser();
    }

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
