/*
 * Defines the request for a number's current default color ring, under request type 221.
 * getContent sends only the caller parameter, built with the "qpm" form of buildContent. Both
 * parser hooks return a new DefColorRingParser, so the JSON path and the XML path decode the same
 * way.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询号码当前的默认彩铃
 */
public final class QueryCurColorRingProtocol extends ParserProtocol {

    private String caller;

    public QueryCurColorRingProtocol(String caller)
    {
        this.name = "querycurcolorring";
        this.requestType = 221;
        this.caller = caller;
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new DefColorRingParser();
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new DefColorRingParser();
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", this.caller);
        return BusinessLogicalProtocol.buildContent(params, "qpm", null);
    }
}
