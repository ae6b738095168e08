/*
 * Describes the app list query: the request is named "queryapplist" with type 163. Its body holds
 * only the default parameters, and replies are parsed by QueryAppListParser.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;

/**
 * 查询应用列表
 * 
 */
public final class QueryAppListProtocol extends PagedProtocol
{
    public QueryAppListProtocol()
    {
        this.name = "queryapplist";
        this.requestType = 163;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name,new QueryAppListParser());
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();

        //填充默认参数
        fillParams(params);
        
        // No query-specific parameters are added; the body is built only from what fillParams
        // placed in params.
        return BusinessLogicalProtocol.buildContent(params);
    }

}
