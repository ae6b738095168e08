/*
 * Describes the "deloneask" call (type 187). Its body is built from the public params field under
 * the "delaskparam" node, and its reply is read by DelSeekRingParser. The constructor leaves
 * params null, so the caller fills it before getContent runs.
 */
package com.iflytek.http.protocol.delSeekRing;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;

/**
 * 删除求铃声请求
 */
public final class DelSeekRingRequest extends ParserProtocol
{
    public DelSeekRingRequest()
    {
        name = "deloneask";
        requestType = 187;
    }

    public ProtocolParams params;

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new DelSeekRingParser();
    }

    @Override
    public final String getContent()
    {
        //传递参数
        return BusinessLogicalProtocol.buildContent(params, "delaskparam", null);
    }
}
