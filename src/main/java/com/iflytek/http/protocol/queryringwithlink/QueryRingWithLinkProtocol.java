/*
 * Decides once, at construction, how a ring resource is fetched. It requests the given link
 * directly (type 218) only when the local link is asked for, the link is non-blank and free flow
 * is unavailable. Otherwise it sends the named request with a work-number body (type 216).
 * createRequest returns that stored request on every call. getContent builds the body from the
 * work number, page id and page index.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 根据链接查询彩铃资源的请求协议类.
 * 
 *
 */
public final class QueryRingWithLinkProtocol extends PagedProtocol
{

    private String workNo;// 资源ID
    
    private boolean useLocalLink;
    
    private String linkUrl;
    
    private BaseRequest protocol;

    /**
     * 构造方法
     * 
     * @param workNo
     *            资源ID
     * @param useLocalLink
     *            是否直接请求链接
     * @param linkUrl 
     *            打开链接
     */
    public QueryRingWithLinkProtocol(String workNo, boolean useLocalLink,
        String linkUrl)
    {
        this.name = "queryringwithlink";
        this.workNo = workNo;
        this.useLocalLink = useLocalLink;
        this.linkUrl = linkUrl;
        
        //使用本地链接且免流量不可用时,直接请求该链接
        if (this.useLocalLink && StringUtils.isNotBlank(this.linkUrl) && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance()))
        {
            protocol = new QueryRingWithLinkLocalProtocol(this.linkUrl);
            requestType = 218;
        }
        else
        {
            // This branch is taken whenever any condition fails, including when useLocalLink is
            // true but free flow is available.
            requestType = 216;
            protocol = new XmlRequest(name, new QueryRingWithLinkParser(), true);
        }
    }

    /**
     * 构造请求
     */
    @Override
    public BaseRequest createRequest()
    {
        // Returns the instance built in the constructor, so repeated calls share one request and
        // the choice never changes for this object.
        return protocol;
    }

    /**
     * 构造请求体
     * 
     * @return 请求体
     */
    @Override
    public String getContent()
    {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("workno", workNo);
        // nc is always sent as "0". A blank or non-numeric page uses the fallback 0, and no page
        // size is passed (null).
        protocolParams.addStringParam("nc", "0");
        return BusinessLogicalProtocol.buildContent(protocolParams, "qracparam", getPageId(),
            NumberUtils.parseInt(getPage(), 0), null);
    }

}
