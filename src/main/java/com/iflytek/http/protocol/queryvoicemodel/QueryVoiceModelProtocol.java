/*
 * Describes the queryvoicemodel request, type 142, which sends no parameters. getContent builds
 * the body from an empty ProtocolParams, and createRequest pairs the name with a new
 * QueryVoiceModelParser.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;

public final class QueryVoiceModelProtocol extends Protocol
{
    public QueryVoiceModelProtocol()
    {
        name = "queryvoicemodel";
        requestType = 142;
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        return BusinessLogicalProtocol.buildContent( params );
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest( name, new QueryVoiceModelParser() );
    }
}
