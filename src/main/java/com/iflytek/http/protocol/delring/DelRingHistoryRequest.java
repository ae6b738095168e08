/*
 * Describes the "delsetringhistory" call (type 222), which sends a phone number and a ring number
 * to delete a set-ring history entry. getContent wraps phonenum and ringno under the "qsrhparam"
 * node. The reply is read with the generic JsonResultParser, handed both to the XmlRequest built
 * in createRequest and out through createResultParser.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 删除铃声历史记录请求
 */
public final class DelRingHistoryRequest extends RequestProtocol
{
    private String phoneNumber;
    private String ringNo;//铃声编号

    public DelRingHistoryRequest(String phoneNumber,String ringNo)
    {
        name = "delsetringhistory";
        requestType = 222;

        this.phoneNumber = phoneNumber;
        this.ringNo = ringNo;
    }

    @Override
    public final BaseRequest createRequest()
    {
        // The request gets its own parser instance, separate from the one createResultParser
        // returns.
        return new XmlRequest(name, new JsonResultParser(),true);
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        //添加传递的参数
        params.addStringParam("phonenum", phoneNumber);
        params.addStringParam("ringno", ringNo);
        //进行数据逻辑处理
        return BusinessLogicalProtocol.buildContent(params, "qsrhparam", null);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        // A new parser is returned on each call, so no parse state is shared between callers.
        return new JsonResultParser();
    }
}
