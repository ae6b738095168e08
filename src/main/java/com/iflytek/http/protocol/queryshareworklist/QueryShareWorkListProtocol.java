/*
 * Describes the paged "queryshareworklist" request (type 146) and parses its response with
 * QueryUserActivityParser.
 */
package com.iflytek.http.protocol.queryshareworklist;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public final class QueryShareWorkListProtocol extends PagedProtocol
{

    /**
     * The first argument is sent as "id", the second as "type" and the third as "ringtype".
     */
    public QueryShareWorkListProtocol(String s, String s1, String s2)
    {
        workId = s;
        workType = s1;
        ringType = s2;
        requestType = 146;
        name = "queryshareworklist";
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new QueryUserActivityParser());
    }

    @Override
    public final String getContent()
    {
        ProtocolParams protocolparams = new ProtocolParams();
        protocolparams.addStringParam("id", workId);
        protocolparams.addStringParam("type", workType);
        // Paging values are sent as the raw strings from the base class, without the numeric
        // parsing the other paged protocols apply. So a page of "abc" is passed on unchanged
        // rather than turned into 0.
        protocolparams.addStringParam("page", getPage());
        protocolparams.addStringParam("pagesize", getPageSize());
        protocolparams.addStringParam("pgid", getPageId());
        protocolparams.addStringParam("ringtype", ringType);
        return BusinessLogicalProtocol.buildContent(protocolparams);
    }

    private String ringType;
    private String workId;
    private String workType;
}
