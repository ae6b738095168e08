/*
 * Builds a paged request for the current user's own asks. Caller-set params are wrapped under
 * "myaskparam" together with the page id, page index and page size from the paging base class.
 * Both the request and the result parser decode replies with SeekRingAboutMeParser.
 */
package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class QueryMyAskProtocol extends PagedProtocol
{
    /**
     * Must be assigned before getContent runs, because it is passed straight into the request
     * body.
     */
    public ProtocolParams params;

    public QueryMyAskProtocol()
    {
        this.name = "querymyask";
        this.requestType = 179;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new SeekRingAboutMeParser(), true);
    }

    @Override
    public final String getContent()
    {
        // Stays null when no page size is set, so a missing size reaches buildContent as null
        // rather than 0.
        Integer size = null;
        if (!StringUtils.isBlank(getPageSize()))
             size = Integer.valueOf(NumberUtils.parseInt(getPageSize(), 0));
        int pageIndex = 0;
        if (!StringUtils.isBlank(getPage()))
            pageIndex = NumberUtils.parseInt(getPage(), 0);
        return BusinessLogicalProtocol.buildContent(params, "myaskparam", getPageId(), pageIndex, size);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new SeekRingAboutMeParser();
    }
}
