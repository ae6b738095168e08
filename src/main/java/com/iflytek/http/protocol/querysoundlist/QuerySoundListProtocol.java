/*
 * Describes the paged "querysoundlist" request (type 125) for one category; QuerySoundListRequest
 * performs it.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;

public final class QuerySoundListProtocol extends PagedProtocol
{

    public QuerySoundListProtocol()
    {
        name = "querysoundlist";
        requestType = 125;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new QuerySoundListRequest();
    }

    @Override
    public final String getContent()
    {
        ProtocolParams protocolparams = new ProtocolParams();
        protocolparams.addStringParam("pgid", getPageId());
        protocolparams.addStringParam("pagesize", getPageSize());
        protocolparams.addStringParam("page", getPage());
        // categoryId is a public field with no constructor argument, so it has to be set before
        // getContent builds the body.
        protocolparams.addStringParam("id", categoryId);
        // An empty ProtocolParams is passed as the second argument, next to the paging and id
        // params.
        return BusinessLogicalProtocol.buildContent(protocolparams, new ProtocolParams());
    }

    public String categoryId;
}
