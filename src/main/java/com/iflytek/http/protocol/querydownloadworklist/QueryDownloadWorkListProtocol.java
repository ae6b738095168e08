/*
 * Builds the paged request for the rings a user has downloaded, under the name
 * querydownloadworklist and request type 147. getContent sends the user id as "id", the user type
 * as "type", then the paging parameters. RingWorksParser decodes the response, both inside the
 * created request and as the standalone parser.
 */
package com.iflytek.http.protocol.querydownloadworklist;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.queryringworks.RingWorksParser;

/**
 * 分页查询用户下载过的铃声；应答与用户作品列表同格式
 */
public class QueryDownloadWorkListProtocol extends PagedProtocol
{
    private String userId;

    private String userType;

    /**
     * userType 为 "0" 时查询全部下载
     */
    public QueryDownloadWorkListProtocol(String userId, String userType)
    {
        this.name = "querydownloadworklist";
        this.requestType = 147;
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", this.userId);
        params.addStringParam("type", this.userType);
        // The paging parameters from PagedProtocol are appended last.
        fillParams(params);
        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new RingWorksParser(), true);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new RingWorksParser();
    }
}
