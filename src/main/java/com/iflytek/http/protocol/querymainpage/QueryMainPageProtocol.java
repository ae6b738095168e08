/*
 * Requests one user's home page. The constructor fixes the interface name and request type 128 and
 * stores the three ids. getContent packs them as the string params queryid, userid and type
 * through BusinessLogicalProtocol.buildContent. createRequest pairs the name with a
 * QueryMainPageParser so the reply is parsed as XML.
 */
package com.iflytek.http.protocol.querymainpage;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;

/**
 * 查询用户主页：被查用户的帐号信息与作品、喜欢、关注计数
 */
public final class QueryMainPageProtocol extends Protocol
{
    private String queryId;

    private String userId;

    private String type;

    /**
     * @param queryId 被查询的用户
     * @param userId  当前用户
     * @param type    "1" 查自己，"2" 查别人
     */
    public QueryMainPageProtocol(String queryId, String userId, String type)
    {
        this.name = "querymainpage";
        this.requestType = 128;
        this.queryId = queryId;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("queryid", this.queryId);
        params.addStringParam("userid", this.userId);
        params.addStringParam("type", this.type);
        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public final BaseRequest createRequest()
    {
        // Each call builds a new parser, so no parser state is shared between requests.
        return new XmlRequest(name, new QueryMainPageParser());
    }
}
