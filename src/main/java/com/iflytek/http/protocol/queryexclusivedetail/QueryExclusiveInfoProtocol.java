/*
 * Builds the "queryexcinfo" request for one exclusive number and wraps it under "excparam".
 * createRequest chooses between a network XmlRequest and an ExclusiveDetailCachedRequest over the
 * caller's saved reply, and both paths parse the reply with QueryExclusiveDetailParser.
 */
package com.iflytek.http.protocol.queryexclusivedetail;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.StringUtils;

public final class QueryExclusiveInfoProtocol extends Protocol
{
    private String excNo;
    private boolean useCache;
    private String localData;


    public QueryExclusiveInfoProtocol(String excNo, boolean useCache, String localData) {
        this.excNo = excNo;
        this.name = "queryexcinfo";
        this.requestType = 175;
        this.useCache = useCache;
        this.localData = localData;
    }

    @Override
    public final BaseRequest createRequest() {
        // The network is skipped only when all three hold: caching is requested, the saved text is
        // not blank, and free flow is unavailable. Example: useCache true with saved text but free
        // flow available still fetches fresh data.
        if (useCache && StringUtils.isNotBlank(localData) && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance())) {
            return new ExclusiveDetailCachedRequest(localData);
        }

        return new XmlRequest(this.name, new QueryExclusiveDetailParser(), true);
    }

    @Override
    public final String getContent() {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("excno", this.excNo);
        return BusinessLogicalProtocol.buildContent(protocolParams, "excparam", null);
    }
}
