/*
 * Describes the paged comment-list request "querycommentv5" (type 182) for one work number.
 * getContent builds a "qcomparam" body containing workno and the paging values. createRequest and
 * createResultParser both return a new QueryCommentV5Parser.
 */
package com.iflytek.http.protocol.querycommentv5;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;

/**
 * 请求作品评论列表接口
 */
public final class QueryCommentV5Protocol extends PagedProtocol
{
    private String workNo;
    
    public QueryCommentV5Protocol(String workNo)
    {
        name = "querycommentv5";
        requestType = 182;
        this.workNo = workNo;
    }
    
    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new QueryCommentV5Parser(), true);
    }
    
    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryCommentV5Parser();
    }
    
    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        
        params.addStringParam("workno", workNo);

        // Page size is passed as null, and the page number is parsed with 0 as
        // NumberUtils.parseInt's fallback value.
        String content = BusinessLogicalProtocol.buildContent(params, "qcomparam", getPageId(),
                NumberUtils.parseInt(getPage(), 0), null);
        
        
        return content;
    }
}
