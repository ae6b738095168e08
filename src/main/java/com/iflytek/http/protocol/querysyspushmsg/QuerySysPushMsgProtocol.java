/*
 * Describes the system push message query: a fixed name, request type 204, a body built only from
 * the page id and page size, and QuerySysPushMsgParser as the parser.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;

/**
 * 查询系统推送消息。
 * 
 */
public final class QuerySysPushMsgProtocol extends ParserProtocol
{
    /**
     * 起始页ID
     */
    public String pageId;

    /**
     * 分页大小
     */
    public int pageSize;

    /**
     * 构造查询系统推送消息协议
     * 
     * @param pageId
     *            起始页ID
     * @param pageSize
     *            分页大小
     */
    public QuerySysPushMsgProtocol(String pageId, int pageSize)
    {
        name = "querysyspushmsg";
        requestType = 204;

        this.pageId = pageId;
        this.pageSize = pageSize;
    }

    @Override
    public final String getContent()
    {
        // pageId and pageSize are public and read only here, so changes made after construction
        // still reach the request body.
        return BusinessLogicalProtocol.buildContent(null,pageId,pageSize,null);
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new QuerySysPushMsgParser();
    }
}
