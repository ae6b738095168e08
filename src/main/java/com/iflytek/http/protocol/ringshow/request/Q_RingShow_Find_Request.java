/*
 * Paged query request that sends a query count as qcnt, along with the inherited page id, page and
 * page size. It builds both its XML request and its result parser around RingShowFindParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowFindParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class Q_RingShow_Find_Request extends PagedProtocol {
    private String queryCount;
    
    public Q_RingShow_Find_Request(String queryCount) {
        name = "q_user";
        requestType = 300;
        this.queryCount = queryCount;
    }
    
    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(name, new RingShowFindParser(), true);
    }

    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("qcnt", queryCount);
        // eachCount stays null when no page size is set, so buildContent receives null rather than
        // a number, while a blank page becomes 0. For example, page "3" with page size "20" passes
        // 3 and 20; with both blank it passes 0 and null.
        Integer eachCount = null;
        int page = 0;
        if (!StringUtils.isBlank(getPageSize())) {
            eachCount = NumberUtils.toInt(getPageSize(), 0);
        }
        
        if (!StringUtils.isBlank(getPage())) {
            page = NumberUtils.toInt(getPage(), 0);
        }
        return BusinessLogicalProtocol.buildContent(pp, "qpm", getPageId(), page, eachCount);
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new RingShowFindParser();
    }
}
