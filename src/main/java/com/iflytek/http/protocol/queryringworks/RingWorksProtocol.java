/*
 * Describes the paged request for a target user's works. The constructor fixes the request name
 * and type. getContent builds the body from the user id and the paging state. createRequest and
 * createResultParser each pair the request with a new RingWorksParser.
 */
package com.iflytek.http.protocol.queryringworks;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 彩铃作品请求协议类
 * 
 */
public class RingWorksProtocol extends PagedProtocol
{
    private String userId; // 用户id
    /**
     * 构造函数
     * 
     * @param targetUid
     *            目标用户Id
     */
    public RingWorksProtocol(String targetUid)
    {
        this.name = "q_user_wks";
        requestType = 250;
        userId = targetUid;
    }
    
    @Override
    public String getContent()
    {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("id", userId);
        // A blank page size passes a null count, while a blank page becomes index 0. For example,
        // page "3" with page size "" gives index 3 and count null.
        Integer count = StringUtils.isBlank(getPageSize()) ? null : NumberUtils.parseInt(getPageSize(), 0);
        int pageIndex = StringUtils.isBlank(getPage()) ? 0 : NumberUtils.parseInt(getPage(), 0);
        return BusinessLogicalProtocol.buildContent(protocolParams, "qpm", getPageId(), pageIndex, count);
    }
    
    /**
     * 构造请求
     */
    @Override
    public BaseRequest createRequest()
    {
        // Builds a new request and parser on every call, so nothing is shared between calls.
        return new XmlRequest(name, new RingWorksParser(), true);
    }
    
 
    @Override
    public XmlResultParser createResultParser()
    {
        return new RingWorksParser();
    }
}
