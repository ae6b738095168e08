/*
 * Builds a query under the name "q_rs_ranklist", type 288, that sends no parameters. getContent
 * uses the no-argument buildContent overload. Both factories supply a new RingShowRankListParser.
 * Unlike the paged requests, the XmlRequest here is built without the boolean flag.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankListParser;

public final class RankListRequest extends RequestProtocol {
    public RankListRequest() {
        name = "q_rs_ranklist";
        requestType = 288;
    }
    
    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(name, new RingShowRankListParser());
    }
    
    @Override
    public final String getContent() {
        return BusinessLogicalProtocol.buildContent();
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new RingShowRankListParser();
    }
}
