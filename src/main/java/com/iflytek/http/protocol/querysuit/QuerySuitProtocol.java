/*
 * Describes the suit query for one suit number, with a fixed name and request type 178. getContent
 * sends the number under "suitno" with the "suitparam" tag. createRequest decides between a live
 * XmlRequest parsed by QuerySuitParser and a QuerySuitFallbackRequest built over the caller's
 * local data.
 */
package com.iflytek.http.protocol.querysuit;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.StringUtils;

/**
 * 查询套装信息协议
 * 
 * 
 */
public final class QuerySuitProtocol extends Protocol
{
    /** 套装Id */
    private String suitNo;

    /** 是否使用本地默认数据 */
    private boolean useLocal;

    /** 本地数据 */
    private String localData;

    /**
     * 查询套装协议
     * 
     * @param suitNo
     *            套装ID
     * @param useLocal
     *            是否不请求服务器数据，使用本地数据
     * @param localData
     *            本地数据
     */
    public QuerySuitProtocol(String suitNo, boolean useLocal, String localData)
    {
        name = "querysuit";
        requestType = 178;
        this.suitNo = suitNo;
        this.useLocal = useLocal;
        this.localData = localData;
    }

    @Override
    public final BaseRequest createRequest()
    {
        // 当设置使用本地时，请求返回本地默认数据
        if (useLocal && StringUtils.isNotBlank(localData) && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance()))
        {
            // Taken only when all three checks hold: useLocal is true, localData is not blank, and
            // free flow is unavailable. For example, useLocal true with blank localData still goes
            // to the server, as does any case where free flow is available.
            return new QuerySuitFallbackRequest(localData);
        }
        else
        {
            // The same QuerySuitParser reads both the server reply and the fallback data, so local
            // data must use the same JSON shape.
            return new XmlRequest(name, new QuerySuitParser(), true);
        }
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("suitno",suitNo);
        return BusinessLogicalProtocol.buildContent(params,"suitparam",null);
    }

}
