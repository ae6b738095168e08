/*
 * Builds the "queryusermoney" request (type 202) that asks for one user's coin balance, sending
 * only "userid". Both the JSON and the XML parser hooks return a new QueryUserMoneyParser, so
 * either reply path yields a QueryUserMoneyResult.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询用户的金币数
 */
public final class QueryUserMoneyProtocol extends ParserProtocol {

    private String userId;

    public QueryUserMoneyProtocol(String userId)
    {
        this.name = "queryusermoney";
        this.requestType = 202;
        this.userId = userId;
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        // A fresh parser on each call, so no parse state is shared between requests.
        return new QueryUserMoneyParser();
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryUserMoneyParser();
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", this.userId);
        return BusinessLogicalProtocol.buildContent(params, "qpm", null);
    }
}
