/*
 * Describes the album comment query: the request is named "queryalbumcomment" with type 180. Its
 * body is built from the work number and the current page, and replies are parsed by
 * QueryAlbumCommentParser.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;

/**
 * 专辑评论 协议类
 */

public final class QueryAlbumCommentProtocol extends PagedProtocol
{
    private String workNo; // 作品号
    
    public QueryAlbumCommentProtocol(String workno)
    {
        this.name = "queryalbumcomment";
        this.requestType = 180;
        
        this.workNo = workno;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name,new QueryAlbumCommentParser(),true);
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("workno", workNo);
        
        // The work number goes under "workno" inside a "qcomparam" block, together with the page
        // id and the page number. getPage() gives text, so it is parsed with 0 passed as the
        // default.
        String content = BusinessLogicalProtocol.buildContent(params, "qcomparam",getPageId(),
                NumberUtils.parseInt(getPage(),0), null);
        return content;
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryAlbumCommentParser();
    }
}
