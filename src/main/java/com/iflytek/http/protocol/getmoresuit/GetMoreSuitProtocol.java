/*
 * Builds the paged getmoresuit request, request type 197. Its body carries no parameters of its
 * own, only the page id and page number from PagedProtocol. Unlike the ParserProtocol requests, it
 * creates its own XmlRequest wired to a GetMoreSuitResultParser.
 */
package com.iflytek.http.protocol.getmoresuit;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.utility.NumberUtils;

/**
 * 获取更多套装
 * 
 */
public final class GetMoreSuitProtocol extends PagedProtocol {

    /**
     * 构造函数
     */
    public GetMoreSuitProtocol()
    {
        this.name = "getmoresuit";
        this.requestType = 197;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(this.name, new GetMoreSuitResultParser(), true);
    }

    @Override
    public final String getContent()
    {
        final ProtocolParams param = new ProtocolParams();

        // getPage() is parsed with 0 as the fallback value, so a page string of "3" sends page 3.
        return BusinessLogicalProtocol.buildContent(param, this.getPageId(), NumberUtils.parseInt(this.getPage(), 0), null);
    }
}
