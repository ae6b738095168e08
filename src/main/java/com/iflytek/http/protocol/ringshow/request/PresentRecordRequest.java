/*
 * Builds a paged query under the name "q_rs_presentrecord", type 282, for the records of one ring
 * show, parsed by RingShowPresentRecordParser. createRequest and createResultParser each build a
 * new parser instance. getContent reads the page settings from the PagedProtocol base when it runs
 * and passes them, with the page id, to the paged buildContent overload.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowPresentRecordParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class PresentRecordRequest extends PagedProtocol {
    private String ringShowId;
    
    public PresentRecordRequest(String ringShowId) {
        name = "q_rs_presentrecord";
        requestType = 282;
        this.ringShowId = ringShowId;
    }
    
    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(name, new RingShowPresentRecordParser(), true);
    }

    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        // This request sends the id under the key "rsid", while HistoryRequest sends its id under
        // the key "id".
        pp.addStringParam("rsid", ringShowId);
        Integer eachCount = null;
        int page = 0;
        // A blank page size passes null to buildContent. A size that is present but not numeric
        // passes 0.
        if (!StringUtils.isBlank(getPageSize())) {
            eachCount = NumberUtils.toInt(getPageSize(), 0);
        }
        
        // A blank or unparsable page number gives page 0. For example, "3" gives 3.
        if (!StringUtils.isBlank(getPage())) {
            page = NumberUtils.toInt(getPage(), 0);
        }
        return BusinessLogicalProtocol.buildContent(pp, "qpm", getPageId(), page, eachCount);
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new RingShowPresentRecordParser();
    }
}
