/*
 * Describes the paged "q_col_res" request (type 243) for one column id, with statistics enabled.
 * createRequest and createResultParser each hand out a new QueryColumnResParser, and getContent
 * packs the id and the paging values into a "qpm" body.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;

public final class QueryColumnResProtocol extends PagedProtocol
{
    private String columnId;
    
    public QueryColumnResProtocol(String id)
    {
        name = "q_col_res";
        requestType = 243;
        columnId = id;
    }
    
    @Override
    public final boolean isStatEnabled()
    {
        return true;
    }
    
    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new QueryColumnResParser(), true);
    }
    
    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", columnId);
        
        // Page size is always passed as null here, and the page number is parsed with 0 as
        // NumberUtils.parseInt's fallback value.
        String content = BusinessLogicalProtocol.buildContent(params, "qpm", getPageId(),
                NumberUtils.parseInt(getPage(), 0), null);
        return content;
    }
    
    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryColumnResParser();
    }
}
