/*
 * Describes the paged "q_col_list" request (type 242) for one column id. getContent packs the id
 * and the paging values into a "qpm" body through BusinessLogicalProtocol.buildContent, and
 * createResultParser supplies the JSON parser for the reply.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class QueryColumnListProtocol extends PagedProtocol
{
    private String columnId;
    
    public QueryColumnListProtocol(String id)
    {
        name = "q_col_list";
        requestType = 242;
        columnId = id;
    }
    
    @Override
    public final BaseRequest createRequest()
    {
        return null;
    }
    
    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", columnId);
        
        
        // A blank page size is sent as null rather than as a number. Page size and page number are
        // both parsed with 0 given as NumberUtils.parseInt's fallback value.
        Integer pgSize = StringUtils.isBlank(getPageSize()) ? null : NumberUtils.parseInt(getPageSize(), 0);
        String content = BusinessLogicalProtocol.buildContent(params, "qpm", getPageId(),
                NumberUtils.parseInt(getPage(), 0), pgSize);
        return content;
    }
    
    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryColumnListParser();
    }
}
