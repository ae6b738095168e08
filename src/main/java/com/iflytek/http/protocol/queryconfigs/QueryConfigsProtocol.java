/*
 * Describes the "q_cfgs" request (type 245) with statistics enabled. getContent sends a fixed type
 * of "0" with the paging values in a "qpm" body, and createResultParser returns the
 * QueryConfigsParser that also publishes the result to the application.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;

public final class QueryConfigsProtocol extends PagedProtocol
{

    public QueryConfigsProtocol()
    {
        name = "q_cfgs";
        requestType = 245;
    }

    @Override
    public final boolean isStatEnabled()
    {
        return true;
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
        // The type value is constant, and the page size below is always null.
        params.addStringParam("type","0");
        
        String content = BusinessLogicalProtocol.buildContent(params, "qpm", getPageId(),
                NumberUtils.parseInt(getPage(), 0), null);
        return content;
    }
    
    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryConfigsParser();
    }

}
