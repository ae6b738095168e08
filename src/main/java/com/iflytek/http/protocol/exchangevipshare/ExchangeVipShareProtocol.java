/*
 * Builds the s_sh_exc_vip request, request type 273, which shares a VIP redemption. It sends the
 * phone number, free days and end time as the phoneno, fdays and etime string parameters; fdays
 * and etime are the field names ExchangeVipBean reads from the m_exc_vip reply. Both parser
 * factories return a new ExchangeVipShareResultParser.
 */
package com.iflytek.http.protocol.exchangevipshare;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 分享兑换VIP
 * 
 */
public final class ExchangeVipShareProtocol extends ParserProtocol {

    private String phoneNo;
    /**
     * Kept as a string and sent unchanged, and nothing here checks that it is numeric.
     */
    private String freeDays;
    private String endTime;

    public ExchangeVipShareProtocol(String phoneNo, String freeDays, String endTime)
    {
        this.name = "s_sh_exc_vip";
        this.requestType = 273;
        this.phoneNo = phoneNo;
        this.freeDays = freeDays;
        this.endTime = endTime;
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new ExchangeVipShareResultParser();
    }

    @Override
    public final String getContent()
    {
        final ProtocolParams param = new ProtocolParams();
        param.addStringParam("phoneno", this.phoneNo);
        param.addStringParam("fdays", this.freeDays);
        param.addStringParam("etime", this.endTime);

        return BusinessLogicalProtocol.buildContent(param, "qpm", null);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new ExchangeVipShareResultParser();
    }

}
