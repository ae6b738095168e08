/*
 * Builds a paged query under the name "q_rs_his", type 283, for one ring show id, and parses the
 * replies with RingShowRankingParser. getContent reads the page size and page number from the
 * PagedProtocol base when it runs, so callers set them before the content is built. It passes both
 * numbers, with the page id, to the paged overload of buildContent. createRequest wraps the name
 * and a new parser in an XmlRequest with the flag set to true.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankingParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class HistoryRequest extends PagedProtocol {
    private String ringShowId;
    
    public HistoryRequest(String ringShowId) {
        name = "q_rs_his";
        requestType = 283;
        this.ringShowId = ringShowId;
    }
    
    @Override
    public final XmlResultParser createResultParser() {
        return new RingShowRankingParser();
    }
    
    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("id", ringShowId);
        Integer eachCount = null;
        int page = 0;
        // A blank page size leaves eachCount null, not 0, so buildContent gets null. A non-numeric
        // size such as "abc" becomes 0 through toInt's fallback.
        if (!StringUtils.isBlank(getPageSize())) {
            eachCount = NumberUtils.toInt(getPageSize(), 0);
        }
        
        // The page number falls back to 0 when it is blank or cannot be parsed: "2" gives 2, and
        // "" or "x" gives 0.
        if (!StringUtils.isBlank(getPage())) {
            page = NumberUtils.toInt(getPage(), 0);
        }
        return BusinessLogicalProtocol.buildContent(pp, "qpm", getPageId(), page, eachCount);
    }
    
    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(name, new RingShowRankingParser(), true);
    }
}
