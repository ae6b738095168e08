/*
 * Builds a share request under the name "s_rs_share", type 284, for one ring show id, sent under
 * the key "id". The content is wrapped with the "qpm" tag and a null third argument. Both parser
 * factories return a new RingShowShareParser, so that class must serve as both a JsonResultParser
 * and an XmlResultParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowShareParser;

public final class ShareRingShowRequest extends ParserProtocol {
    private String ringShowId;
    
    public ShareRingShowRequest(String ringShowId) {
        name = "s_rs_share";
        requestType = 284;
        this.ringShowId = ringShowId;
    }

    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("id", ringShowId);
        return BusinessLogicalProtocol.buildContent(pp, "qpm", null);
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new RingShowShareParser();
    }

    @Override
    protected final JsonResultParser getResultParser() {
        return new RingShowShareParser();
    }

}
