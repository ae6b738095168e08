/*
 * Builds the paged request for the ask list and sends only paging data: a fresh, empty
 * ProtocolParams plus the page id, index and size. QueryAskRingListParser decodes the reply.
 */
package com.iflytek.http.protocol.askringres;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class QueryAskRingProtocol extends PagedProtocol
{

    public QueryAskRingProtocol()
    {
        this.name = "queryaskres";
        this.requestType = 190;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new QueryAskRingListParser(), true);
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        // A blank page size stays null, while "20" becomes 20. The page index falls back to 0 when
        // blank, so "" gives 0.
        Integer size = null;
        if (!StringUtils.isBlank(getPageSize()))
            size = Integer.valueOf(NumberUtils.parseInt(getPageSize(), 0));
        int pageIndex = 0;
        if (!StringUtils.isBlank(getPage()))
            pageIndex = NumberUtils.parseInt(getPage(), 0);
        return BusinessLogicalProtocol.buildContent(params, getPageId(), pageIndex, size);
    }
}
