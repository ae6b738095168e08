/*
 * Builds the q_info_by_imsi request, request type 266, which sends a single imsi string parameter
 * through the shared "qpm" content builder. Both getResultParser and createResultParser return a
 * new GetCallerByImsiResultParser, so whichever factory a caller uses, replies are read by that
 * class.
 */
package com.iflytek.http.protocol.getcallerbyimsi;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 通过IMSI查询来电
 * 
 */
public final class GetCallerByImsiProtocol extends ParserProtocol {

    /** IMSI */
    private String imsi;

    /**
     * 构造函数
     * 
     * @param imsi
     *            IMSI
     */
    public GetCallerByImsiProtocol(String imsi)
    {
        this.name = "q_info_by_imsi";
        this.requestType = 266;
        this.imsi = imsi;
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new GetCallerByImsiResultParser();
    }

    @Override
    public final String getContent()
    {
        final ProtocolParams param = new ProtocolParams();
        // The IMSI is passed exactly as given, and no format check happens before it is sent.
        param.addStringParam("imsi", this.imsi);

        return BusinessLogicalProtocol.buildContent(param, "qpm", null);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new GetCallerByImsiResultParser();
    }

}
