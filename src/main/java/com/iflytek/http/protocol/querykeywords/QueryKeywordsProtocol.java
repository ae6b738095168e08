/*
 * Requests the hot-keyword list page by page as XML. It builds fresh content on each call from the
 * inherited paging parameters and parses replies with QueryKeywordsParser.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;

public final class QueryKeywordsProtocol extends PagedProtocol {
    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(this.name, new QueryKeywordsParser());
    }

    @Override
    public final String getContent() {
        ProtocolParams params = new ProtocolParams();
        fillParams(params);
        return BusinessLogicalProtocol.buildContent(params);
    }

    /**
     * Sets the request name, which createRequest also passes to XmlRequest, and the numeric
     * request type.
     */
    public QueryKeywordsProtocol() {
        this.name = "queryhotkeywords";
        this.requestType = 159;
    }
}
