/*
 * Builds the m_exc_vip request, request type 272, which redeems a code for VIP on a phone number.
 * The constructor stores both values, and getContent packs them as the phoneno and code string
 * parameters. Both parser factories hand back a fresh ExchangeVipResultParser, so every call gets
 * its own parser instance.
 */
package com.iflytek.http.protocol.exchangevip;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 兑换VIP
 * 
 */
public final class ExchangeVipProtocol extends ParserProtocol {

    /** 电话号 */
    private String phoneNo;
    /** 兑换码 */
    private String code;

    /**
     * 构造函数
     * 
     * @param phoneNo
     *            电话号
     * @param code
     *            兑换码
     */
    public ExchangeVipProtocol(String phoneNo, String code)
    {
        this.name = "m_exc_vip";
        this.requestType = 272;
        this.phoneNo = phoneNo;
        this.code = code;
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new ExchangeVipResultParser();
    }

    @Override
    public final String getContent()
    {
        final ProtocolParams param = new ProtocolParams();
        param.addStringParam("phoneno", this.phoneNo);
        param.addStringParam("code", this.code);

        // The parameters go through the shared content builder with the "qpm" argument and a null
        // last argument, the same call ExchangeVipShareProtocol and GetCallerByImsiProtocol make.
        return BusinessLogicalProtocol.buildContent(param, "qpm", null);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new ExchangeVipResultParser();
    }

}
