/*
 * Builds the paged request that asks for the ring-setting history of one phone number.
 * createRequest and createResultParser both hand replies to QueryHistoryRingResultParser.
 * getContent puts the number under "phonenum" and wraps it with the page id, page and page size
 * under "qsrhparam".
 */
package com.iflytek.http.protocol.queryhistorycolorring;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class QueryHistoryColorRingProtocol extends PagedProtocol {

    private String phoneNumber;

    public QueryHistoryColorRingProtocol(String phoneNumber) {

        // createRequest passes this name as the request name of the XmlRequest.
        this.name = "querysetringhistory";
        this.requestType = 220;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final BaseRequest createRequest() {

        return new XmlRequest(this.name, new QueryHistoryRingResultParser(),
                true);
    }

    @Override
    public final String getContent() {

        ProtocolParams parts = new ProtocolParams();
        parts.addStringParam("phonenum", this.phoneNumber);

        // A blank page becomes 0, and so does an unparsable one through the fallback passed to
        // parseInt, so "3" gives 3 and "x" gives 0. A blank page size is sent as null, not 0,
        // while an unparsable one still becomes 0.
        return BusinessLogicalProtocol.buildContent(parts, "qsrhparam",
                getPageId(), !StringUtils.isBlank(getPage()) ? NumberUtils.parseInt(getPage(), 0) : 0,
                !StringUtils.isBlank(getPageSize()) ? NumberUtils.parseInt(getPageSize(), 0) : null);

    }

    @Override
    public final XmlResultParser createResultParser() {

        return new QueryHistoryRingResultParser();
    }

}
