/*
 * Builds the unpaged q_recom_wks request for one keyword id. QueryRecomKwsParser is returned from
 * both parser hooks, so either path yields a QueryRecomKwsResult.
 */
package com.iflytek.http.protocol.query_recom_wks;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class QueryRecomKwsProtocol extends ParserProtocol {
    public String kwsId;
    public QueryRecomKwsProtocol(String kwsId) {
        name = "q_recom_wks";
        requestType = 270;
        this.kwsId = kwsId;
    }
    @Override
    protected JsonResultParser getResultParser() {
        return new QueryRecomKwsParser();
    }

    @Override
    public XmlResultParser createResultParser() {
        return new QueryRecomKwsParser();
    }
    
    @Override
    public String getContent() {
        ProtocolParams params = new ProtocolParams();
        // A null id leaves the "id" parameter out entirely rather than sending an empty value.
        if (this.kwsId != null) {
            params.addStringParam("id", this.kwsId);
        }
        
        // Uses the three-argument buildContent with no page id and no page numbers.
        return BusinessLogicalProtocol.buildContent(params, "qpm", null);
        }
}
